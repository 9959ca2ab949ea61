/*
 * Pairs a table name with the hash of its data. The no-argument constructor allows filling through
 * setters.
 */
package lt.quaroria.viltour.db.data;

/**
 * Row of the hash table: a table name and the hash of its data.
 */
public class HashTableType 
{
    /**
     * Table name used as the key of the pair.
     */
    private String name;
    private String hash;
    
    public HashTableType()
    {
    }
    
    public HashTableType(String name, String hash)
    {
        this.name = name;
        this.hash = hash;
    }
    
    public String getName()
    {
        return name;
    }
    public void setName(String name)
    {
        this.name = name;
    }
    public String getHash()
    {
        return hash;
    }
    public void setHash(String hash)
    {
        this.hash = hash;
    }

    @Override
    public String toString()
    {
        return getClass().getName() + "[name=" + name
                + ", hash=" + hash
                + "]";
    }
}
