/*
 * Mutable bean linking one video record to its object. It holds the record id, the owning object's
 * id and the record's URL.
 */
package lt.quaroria.viltour.db.data;

/**
 * Row of the records_video table: a video record of an object.
 */
public class RecordsVideoTableType 
{
    private int id;
    private int objectId;
    /**
     * Stored as given; no check is made on its form.
     */
    private String url;
    
    public RecordsVideoTableType()
    {
    }
    
    public int getId()
    {
        return id;
    }
    public void setId(int id)
    {
        this.id = id;
    }
    public int getObjectId()
    {
        return objectId;
    }
    public void setObjectId(int objectId)
    {
        this.objectId = objectId;
    }
    public String getUrl()
    {
        return url;
    }
    public void setUrl(String url)
    {
        this.url = url;
    }

    @Override
    public String toString()
    {
        return getClass().getName() + "[id=" + id
                + ", objectId=" + objectId
                + ", url=" + url
                + "]";
    }
}
