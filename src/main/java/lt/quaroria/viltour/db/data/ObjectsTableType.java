/*
 * Mutable bean for one object row, filled field by field through setters. Its text fields are
 * shown on the object's screen, and longitude and latitude place it on the map.
 */
package lt.quaroria.viltour.db.data;

/**
 * Row of the objects table. Longitude and latitude are microdegrees, Integer.MIN_VALUE when unknown.
 */
public class ObjectsTableType 
{
    /**
     * Stays 0 until setId runs.
     */
    private int id;
    private String title;
    /**
     * May hold long text; toString prints it in full.
     */
    private String description;
    private String address;
    private String phone;
    private String email;
    /**
     * Kept apart from urlInner; each is stored and returned as given.
     */
    private String url;
    private String urlInner;
    private String workingHours;
    /**
     * A fresh instance holds 0 here, not Integer.MIN_VALUE, so an unknown position must be set
     * explicitly.
     */
    private int longitude;
    /**
     * Microdegrees: 25.25° is stored as 25250000.
     */
    private int latitude;
    
    public ObjectsTableType()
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
    public String getTitle()
    {
        return title;
    }
    public void setTitle(String title)
    {
        this.title = title;
    }
    public String getDescription()
    {
        return description;
    }
    public void setDescription(String description)
    {
        this.description = description;
    }
    public String getAddress()
    {
        return address;
    }
    public void setAddress(String address)
    {
        this.address = address;
    }
    public String getPhone()
    {
        return phone;
    }
    public void setPhone(String phone)
    {
        this.phone = phone;
    }
    public String getEmail()
    {
        return email;
    }
    public void setEmail(String email)
    {
        this.email = email;
    }
    public String getUrl()
    {
        return url;
    }
    public void setUrl(String url)
    {
        this.url = url;
    }
    public String getUrlInner()
    {
        return urlInner;
    }
    public void setUrlInner(String urlInner)
    {
        this.urlInner = urlInner;
    }
    public String getWorkingHours()
    {
        return workingHours;
    }
    public void setWorkingHours(String workingHours)
    {
        this.workingHours = workingHours;
    }
    public int getLongitude()
    {
        return longitude;
    }
    public void setLongitude(int longitude)
    {
        this.longitude = longitude;
    }
    public int getLatitude()
    {
        return latitude;
    }
    public void setLatitude(int latitude)
    {
        this.latitude = latitude;
    }

    @Override
    public String toString()
    {
        // Prints all eleven fields, so a log line includes the full description.
        return getClass().getName() + "[id=" + id
                + ", title=" + title
                + ", description=" + description
                + ", address=" + address
                + ", phone=" + phone
                + ", email=" + email
                + ", url=" + url
                + ", urlInner=" + urlInner
                + ", workingHours=" + workingHours
                + ", longitude=" + longitude
                + ", latitude=" + latitude
                + "]";
    }
}
