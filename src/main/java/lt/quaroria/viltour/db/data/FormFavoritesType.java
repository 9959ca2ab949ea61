/*
 * Carries one favorite entry as a plain mutable record: a row id, the referenced object id and
 * title, integer latitude and longitude, a distance range and an icon string. Either constructor
 * assigns the fields directly, and the setters allow later changes; nothing here checks ranges or
 * nulls. toString lists every field, which makes an instance readable in log output.
 */
package lt.quaroria.viltour.db.data;

public class FormFavoritesType 
{
    /**
     * Row id; it stays 0 when the six-argument constructor is used, since Java zero-initialises
     * int fields.
     */
    private int id;
    private int objectId;
    private String objectTitle;
    /**
     * Latitude and longitude are held as int, so any fractional coordinate has to be converted by
     * the caller before it is stored here.
     */
    private int objectLatitude;
    private int objectLongitude;
    private int distanceRange;
    private String icon;
    
    public FormFavoritesType(int id, int objectId, String objectTitle, int objectLatitude, int objectLongitude,
    		int distanceRange, String icon)
    {
        this.id = id;
        this.objectId = objectId;
        this.objectTitle = objectTitle;
        this.objectLatitude = objectLatitude;
        this.objectLongitude = objectLongitude;
        this.distanceRange = distanceRange;
        this.icon = icon;
    }
    
    /**
     * Omits the row id, so getId returns 0 until setId is called; the other six fields are
     * assigned exactly as in the full constructor.
     */
    public FormFavoritesType(int objectId, String objectTitle, int objectLatitude, int objectLongitude,
    		int distanceRange, String icon)
    {
        this.objectId = objectId;
        this.objectTitle = objectTitle;
        this.objectLatitude = objectLatitude;
        this.objectLongitude = objectLongitude;
        this.distanceRange = distanceRange;
        this.icon = icon;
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
    public String getObjectTitle()
    {
        return objectTitle;
    }
    public void setObjectTitle(String objectTitle)
    {
        this.objectTitle = objectTitle;
    }
    public int getObjectLatitude()
    {
        return objectLatitude;
    }
    public void setObjectLatitude(int objectLatitude)
    {
        this.objectLatitude = objectLatitude;
    }
    public int getObjectLongitude()
    {
        return objectLongitude;
    }
    public void setObjectLongitude(int objectLongitude)
    {
        this.objectLongitude = objectLongitude;
    }
    public int getDistanceRange()
    {
        return distanceRange;
    }
    public void setDistanceRange(int distanceRange)
    {
        this.distanceRange = distanceRange;
    }
    public String getIcon()
    {
        return icon;
    }
    public void setIcon(String icon)
    {
        this.icon = icon;
    }

    @Override
    public String toString()
    {
        return getClass().getName() + "[id=" + id
                + ", objectId=" + objectId
                + ", objectTitle=" + objectTitle
                + ", objectLatitude=" + objectLatitude
                + ", objectLongitude=" + objectLongitude
                + ", distanceRange=" + distanceRange
                + ", icon=" + icon
                + "]";
    }
}
