/*
 * Mutable bean for one photo row. ExStoManager uses the first letter of objectType and objectId to
 * name the photo's folder, and id plus extension to name its file.
 */
package lt.quaroria.viltour.db.data;

/**
 * Row of the objects_photos table. The owner is an object, an event or a text, told by objectType.
 */
public class ObjectsPhotosTableType 
{
    private int id;
    private int objectId;
    private String objectType;
    /**
     * Position of the photo among its owner's photos.
     */
    private int order;
    /**
     * Separate position used for the home page.
     */
    private int orderHomePage;
    /**
     * Includes the dot, as in ".jpg", since the file name is id followed by this value.
     */
    private String extension;
    /**
     * Kept as the string it was given, not parsed.
     */
    private String date;
    
    public ObjectsPhotosTableType()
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
    public String getObjectType()
    {
        return objectType;
    }
    public void setObjectType(String objectType)
    {
        this.objectType = objectType;
    }
    public int getOrder()
    {
        return order;
    }
    public void setOrder(int order)
    {
        this.order = order;
    }
    public int getOrderHomePage()
    {
        return orderHomePage;
    }
    public void setOrderHomePage(int orderHomePage)
    {
        this.orderHomePage = orderHomePage;
    }
    public String getExtension()
    {
        return extension;
    }
    public void setExtension(String extension)
    {
        this.extension = extension;
    }
    public String getDate()
    {
        return date;
    }
    public void setDate(String date)
    {
        this.date = date;
    }

    @Override
    public String toString()
    {
        return getClass().getName() + "[id=" + id
                + ", objectId=" + objectId
                + ", objectType=" + objectType
                + ", order=" + order
                + ", orderHomePage=" + orderHomePage
                + ", extension=" + extension
                + ", date=" + date
                + "]";
    }
}
