/*
 * One category entry of the map filter, shown in a dialog with its icon and title.
 */
package lt.quaroria.viltour.db.data;

/**
 * Category row of the map filter dialog, with its selected state.
 */
public class FormMapFilterType 
{
    private int id;
    private String title;
    /**
     * The only mutable field, so the dialog can toggle an entry in place.
     */
    private boolean selected;
    private String icon;
    
    public FormMapFilterType(int id, String title, boolean selected, String icon)
    {
        this.id = id;
        this.title = title;
        this.selected = selected;
        this.icon = icon;
    }
    
    public int getId()
    {
        return id;
    }
    public String getTitle()
    {
        return title;
    }
    public boolean getSelected()
    {
        return selected;
    }
    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }
    public String getIcon()
    {
        return icon;
    }
}
