/*
 * Holds a point, the object data at that point and a count, so nearby markers can be grouped: a
 * position within IMAGE_GROUPING_SIZE of the stored point in both axes belongs to the same group.
 */
package lt.quaroria.viltour.map;

import lt.quaroria.viltour.db.data.ObjectsTableType;

public class MarkerSelector
{
	public static final int IMAGE_GROUPING_SIZE = 50;
	
	private int x;
	private int y;
	/**
	 * Starts at 1 to count the first object itself; increaseCounter adds one for each object
	 * grouped in.
	 */
	private int counter = 1;
	private ObjectsTableType data;
	
	public MarkerSelector(int x, int y, ObjectsTableType data)
	{
		this.x = x;
		this.y = y;
		this.data = data;
	}
	
	public int getCounter()
	{
		return this.counter;
	}
	
	public void increaseCounter()
	{
		this.counter++;
	}
	
	public int getX()
	{
		return this.x;
	}
	
	public int getY()
	{
		return this.y;
	}
	
	public ObjectsTableType getLocationData()
	{
		return this.data;
	}

	/**
	 * The square is inclusive and 2×50 wide. With this.x = 100, any x from 50 through 150 matches,
	 * and 151 does not; y is checked the same way.
	 */
	public boolean isInCoordSquare(int x, int y)
	{
		if (x <= this.x + IMAGE_GROUPING_SIZE && x >= this.x - IMAGE_GROUPING_SIZE &&
			y >= this.y - IMAGE_GROUPING_SIZE && y <= this.y + IMAGE_GROUPING_SIZE)
		{
			return true;
		}
		
		return false;
	}
	
	public String getIcon()
	{
		return "marker";
	}
}
