/*
 * Mutable bean filled by setters. ExStoManager turns its fields into the photo's path: the first
 * letter of objectType plus objectId names the folder, and id plus extension names the file.
 */
package lt.quaroria.viltour.db.data;

/**
 * Photo of a gallery: its id, its owner's id and type, and the file extension.
 */
public class FormGalleryPhotosType 
{
    private int id;
    private int objectId;
    private String objectType;
    /**
     * Includes the leading dot: id 34 with ".jpg" gives the file name "34.jpg".
     */
    private String extension;
    
    public FormGalleryPhotosType()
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
    public String getExtension()
    {
        return extension;
    }
    public void setExtension(String extension)
    {
        this.extension = extension;
    }
}
