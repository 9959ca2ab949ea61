/*
 * Immutable holder for one category row, set once through the constructor. It has getters only,
 * and toString lists every field for logging.
 */
package lt.quaroria.viltour.db.data;

/**
 * Row of the categories table. Top categories have parent id Integer.MIN_VALUE; selected is 1 or 0.
 */
public class CategoriesTableType 
{
    private int id;
    private String title;
    private int parentId;
    private String icon;
    private int selected;
    
    public CategoriesTableType(int id, String title, int parentId, String icon, int selected)
    {
        this.id = id;
        this.title = title;
        this.parentId = parentId;
        this.icon = icon;
        this.selected = selected;
    }
    
    public int getId()
    {
        return id;
    }
    public String getTitle()
    {
        return title;
    }
    public int getParentId()
    {
        return parentId;
    }
    public String getIcon()
    {
        return icon;
    }
    public int getSelected()
    {
        return selected;
    }

    @Override
    public String toString()
    {
        // getClass().getName() puts the fully qualified runtime class name, so a subclass logs its
        // own name.
        return getClass().getName() + "[id=" + id
                + ", title=" + title
                + ", parentId=" + parentId
                + ", icon=" + icon
                + ", selected=" + selected
                + "]";
    }
}
