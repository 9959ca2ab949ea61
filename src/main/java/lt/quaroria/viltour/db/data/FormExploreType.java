/*
 * Holds one explore entry as a mutable value: an integer id, a title and an optional icon string,
 * with getters and setters for each and a toString that prints all three after the runtime class
 * name.
 */
package lt.quaroria.viltour.db.data;

public class FormExploreType 
{
    private int objectId;
    private String objectTitle;
    private String objectIcon;
    
    /**
     * Leaves objectIcon null, so callers of getObjectIcon must handle a missing icon.
     */
    public FormExploreType(int objectId, String objectTitle)
    {
        this.objectId = objectId;
        this.objectTitle = objectTitle;
    }
    
    public FormExploreType(int objectId, String objectTitle, String objectIcon)
    {
        this.objectId = objectId;
        this.objectTitle = objectTitle;
        this.objectIcon = objectIcon;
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
    public String getObjectIcon()
    {
        return objectIcon;
    }
    public void setObjectIcon(String objectIcon)
    {
        this.objectIcon = objectIcon;
    }

    /**
     * An unset icon prints as null, e.g. lt.quaroria.viltour.db.data.FormExploreType[objectId=3,
     * objectTitle=Park, objectIcon=null].
     */
    @Override
    public String toString()
    {
        return getClass().getName() + "[objectId=" + objectId
                + ", objectTitle=" + objectTitle
                + ", objectIcon=" + objectIcon
                + "]";
    }
}
