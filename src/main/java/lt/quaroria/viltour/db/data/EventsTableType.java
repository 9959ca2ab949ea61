/*
 * Immutable holder for one event row, set entirely in the constructor. The date stays the string
 * it was given, and the season is a plain int.
 */
package lt.quaroria.viltour.db.data;

/**
 * Row of the events table. Season is 0 spring, 1 summer, 2 autumn, 3 winter.
 */
public class EventsTableType 
{
    private int id;
    private String title;
    private String description;
    private String url;
    private String date;
    /**
     * No range check is made, so a value outside 0 to 3 is stored as given.
     */
    private int season;
    
    public EventsTableType(int id, String title, String description, String url, String date, int season)
    {
        this.id = id;
        this.title = title;
        this.description = description;
        this.url = url;
        this.date = date;
        this.season = season;
    }
    
    public int getId()
    {
        return id;
    }
    public String getTitle()
    {
        return title;
    }
    public String getDescription()
    {
        return description;
    }
    public String getUrl()
    {
        return url;
    }
    public String getDate()
    {
        return date;
    }
    public int getSeason()
    {
        return season;
    }

    /**
     * Prints every field, including the full description, so log lines can grow long.
     */
    @Override
    public String toString()
    {
        return getClass().getName() + "[id=" + id
                + ", title=" + title
                + ", description=" + description
                + ", url=" + url
                + ", date=" + date
                + ", season=" + season
                + "]";
    }
}
