/*
 * Immutable marker data for one object on the map. It has its id, title, category icon and
 * position.
 */
package lt.quaroria.viltour.db.data;

/**
 * Object shown on the map, with its coordinates in microdegrees and its category icon.
 */
public class FormMapType 
{
    private int objectId;
    private String objectTitle;
    /**
     * Microdegrees are degrees times one million, so 54.5° is stored as 54500000.
     */
    private int objectLatitude;
    private int objectLongitude;
    private String icon;
    
    public FormMapType(int objectId, String objectTitle, int objectLatitude, int objectLongitude, String icon)
    {
        this.objectId = objectId;
        this.objectTitle = objectTitle;
        this.objectLatitude = objectLatitude;
        this.objectLongitude = objectLongitude;
        this.icon = icon;
    }
    
    public int getObjectId()
    {
        return objectId;
    }
    public String getObjectTitle()
    {
        return objectTitle;
    }
    public int getObjectLatitude()
    {
        return objectLatitude;
    }
    public int getObjectLongitude()
    {
        return objectLongitude;
    }
    public String getIcon()
    {
        return icon;
    }
}
