/*
 * Immutable key and value pair of one user setting, with both strings stored as given.
 */
package lt.quaroria.viltour.db.data;

/**
 * Row of the user_settings table: a setting's key and value.
 */
public class UserSettingsTableType 
{
    private String key;
    private String value;
    
    public UserSettingsTableType(String key, String value)
    {
        this.key = key;
        this.value = value;
    }
    
    public String getKey()
    {
        return key;
    }
    public String getValue()
    {
        return value;
    }
}
