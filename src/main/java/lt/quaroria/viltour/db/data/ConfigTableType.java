/*
 * Immutable holder for one config row, filled in the constructor and read back through getters.
 * toString prints every field for logging.
 */
package lt.quaroria.viltour.db.data;

/**
 * Row of the config table: a key and value with its load number and comments.
 */
public class ConfigTableType 
{
    private int id;
    private int load;
    private String key;
    private String value;
    private String comments;
    
    public ConfigTableType(int id, int load, String key, String value, String comments)
    {
        this.id = id;
        this.load = load;
        this.key = key;
        this.value = value;
        this.comments = comments;
    }
    
    public int getId()
    {
        return id;
    }
    public int getLoad()
    {
        return load;
    }
    public String getKey()
    {
        return key;
    }
    public String getValue()
    {
        return value;
    }
    public String getComments()
    {
        return comments;
    }

    /**
     * The printed form starts with the fully qualified class name, followed by each field in
     * declaration order.
     */
    @Override
    public String toString()
    {
        return getClass().getName() + "[id=" + id
                + ", load=" + load
                + ", key=" + key
                + ", value=" + value
                + ", comments=" + comments
                + "]";
    }
}
