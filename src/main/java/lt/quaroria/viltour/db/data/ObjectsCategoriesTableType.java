/*
 * One object-to-category link; an object may appear in several rows, one per category.
 */
package lt.quaroria.viltour.db.data;

/**
 * Row of the objects_categories link table.
 */
public class ObjectsCategoriesTableType 
{
    /**
     * Both ids stay 0 until their setters run.
     */
    private int objectId;
    private int categoryId;
    
    public ObjectsCategoriesTableType()
    {
    }
    
    public int getObjectId()
    {
        return objectId;
    }
    public void setObjectId(int objectId)
    {
        this.objectId = objectId;
    }
    public int getCategoryId()
    {
        return categoryId;
    }
    public void setCategoryId(int categoryId)
    {
        this.categoryId = categoryId;
    }

    @Override
    public String toString()
    {
        return getClass().getName() + "[objectId=" + objectId
                + ", categoryId=" + categoryId
                + "]";
    }
}
