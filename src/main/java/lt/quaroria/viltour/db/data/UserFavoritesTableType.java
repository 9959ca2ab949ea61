/*
 * Pairs a favourite's id with its object's id, set through setters.
 */
package lt.quaroria.viltour.db.data;

/**
 * Row of the user_favorites table.
 */
public class UserFavoritesTableType 
{
    private int id;
    private int objectId;
    
    public UserFavoritesTableType()
    {
    }
    
    public void setId(int id)
    {
        this.id = id;
    }
    public void setObjectId(int objectId)
    {
        this.objectId = objectId;
    }
}
