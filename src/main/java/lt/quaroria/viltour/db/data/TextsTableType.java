/*
 * Mutable bean for one text row, a keyed title and body filled through setters.
 */
package lt.quaroria.viltour.db.data;

/**
 * Row of the texts table: a text found by its key.
 */
public class TextsTableType 
{
    private int id;
    /**
     * Lookup key, kept separate from the numeric id.
     */
    private String key;
    private String title;
    /**
     * Body text, which may be long; toString prints it in full.
     */
    private String text;
    
    public TextsTableType()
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
    public String getKey()
    {
        return key;
    }
    public void setKey(String key)
    {
        this.key = key;
    }
    public String getTitle()
    {
        return title;
    }
    public void setTitle(String title)
    {
        this.title = title;
    }
    public String getText()
    {
        return text;
    }
    public void setText(String text)
    {
        this.text = text;
    }

    @Override
    public String toString()
    {
        return getClass().getName() + "[id=" + id
                + ", key=" + key
                + ", title=" + title
                + ", text=" + text
                + "]";
    }
}
