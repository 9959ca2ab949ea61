/*
 * Maps the config table, whose rows carry an id, an integer _load, a key, a value and comments.
 * getAllData reads every row into a list with no filter or ORDER BY, so row order is whatever
 * SQLite returns. updateTableData replaces the table from comma-separated text, parsing first and
 * deleting and inserting only after the parse succeeds.
 */
package lt.quaroria.viltour.db.tables;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.StringTokenizer;

import lt.quaroria.viltour.common.CommonUtil;
import lt.quaroria.viltour.db.data.ConfigTableType;

public class ConfigTable extends BaseTable
{
    public static final String TABLE_NAME = "config";
    /**
     * insert binds values in this column order, since the generated statement lists no column
     * names.
     */
    public final static String[] TABLE_COLUMNS = { "_id", "_load", "_key", "_value", "_comments" };
	public final static String[] TABLE_COLUMN_TYPES = { "INTEGER", "INTEGER", "TEXT", "TEXT", "TEXT" };
	
    public static String getCreateTableString()
    {
    	return getCreateTableString(
    			TABLE_NAME, TABLE_COLUMNS, TABLE_COLUMN_TYPES, true);
    }
    
    public static String getDropTableString()
    {
    	return getDropTableString(TABLE_NAME);
    }
    
    public static void insert (SQLiteDatabase db, ConfigTableType configData)
    {
    	Object[] bindArgs = new Object[]
    	    {
    	    		configData.getId(),
    	    		configData.getLoad(),
    	    		configData.getKey(),
    	    		configData.getValue(),
    	    		configData.getComments()
    	    };
    	String sql = generateInsertStatement(TABLE_NAME, bindArgs.length);
    	db.execSQL(sql, bindArgs);
    }
    
    public static void delete(SQLiteDatabase db)
    {
       db.delete(TABLE_NAME, null, null);
    }
    
    public static ArrayList<ConfigTableType> getAllData(SQLiteDatabase db)
    {
    	ArrayList<ConfigTableType> data = new ArrayList<ConfigTableType>();
    	Cursor queryCursor = null;
    	try
        {
    	    // All null arguments select every row with no filter, grouping or sort.
    	    queryCursor = db.query(TABLE_NAME, TABLE_COLUMNS, null, null, null, null, null);
    		int[] index = new int[TABLE_COLUMNS.length];
    		for (int i = 0; i < index.length; i++)
    		{
    			// A missing column makes getColumnIndexOrThrow throw; the finally block still
    			// closes the cursor.
    			index[i] = queryCursor.getColumnIndexOrThrow(TABLE_COLUMNS[i]);
    		}
    		// An empty table yields an empty list, never null.
    		if (queryCursor.moveToFirst()) 
    		{
    			do
    			{
    				ConfigTableType configData = new ConfigTableType(
    						queryCursor.getInt(index[0]),
    						queryCursor.getInt(index[1]),
    						queryCursor.getString(index[2]),
    						queryCursor.getString(index[3]),
    						queryCursor.getString(index[4])
    						);
    				data.add(configData);
    			}
    			while (queryCursor.moveToNext());
    		}
        }
        finally
        {
	       closeCursor(queryCursor);
        }
    	return data;
    }
    
    private ArrayList<ConfigTableType> getDataListFromService(InputStream fileStream)
    {
        ArrayList<ConfigTableType> data = new ArrayList<ConfigTableType>();
		String dataString;
		BufferedReader in = null;
		try 
		{
	        // Uses the given stream with a 1024-character buffer, or else the reader CommonUtil
	        // supplies for the name config.
	        if (fileStream != null)
	    	    in = new BufferedReader(new InputStreamReader(fileStream), 1024);
	        else
                in = CommonUtil.getBufferedReaderFromService(TABLE_NAME);
		    while (true)
		    {
		    	dataString = in.readLine();
		    	if (dataString != null)
		    	{
		    		// Fields are split on commas by StringTokenizer, which skips empty fields, so
		    		// a missing value shifts the later ones left.
		    		StringTokenizer st = new StringTokenizer(dataString, ",");
		    		ConfigTableType lineData = new ConfigTableType(
							CommonUtil.getInt(st),
							CommonUtil.getInt(st),
							CommonUtil.getString(st),
							CommonUtil.getString(st),
							CommonUtil.getString(st)
							);
		    		data.add(lineData);
					// Extra fields only trigger a warning naming the first leftover token; the
					// parsed row is kept.
					if (st.hasMoreTokens())
					{
						Log.w (getClass().getName()+" parsing", "Not all row fetched (id=" +lineData.getId()+"). Left element \""+ st.nextToken() + "\".");
					}
		    	}
		    	else 
		    		return data;
		    }
		}
		catch (IOException e)
		{
			// The catch leaves the method through return null, which tells updateTableData to keep
			// the existing rows.
			Log.e("IOException", "HashTable getDataFromService error:" + e.getMessage());
		}
		finally
		{
		    CommonUtil.closeBufferedReader(in);
		}
		
		return null;
    }
    
    @Override
    public boolean updateTableData(SQLiteDatabase db, InputStream fileStream)
    {
        boolean result = false;
    	try
    	{
    		result = true;
    		int couInserted = 0;
    		int couFailed = 0;
    		ArrayList<ConfigTableType> data = getDataListFromService(fileStream);
    		if (data != null)
    		{
    		    // Runs only after a non-null parse, so the table is emptied just before
    		    // reinsertion.
    		    delete(db);
    		    for (ConfigTableType i : data)
    		    {
    		    	try 
    		    	{
    				    // Each row is inserted on its own; a failure is logged with the row,
    				    // counted, and makes the result false while the loop continues.
    				    insert(db, i);
    		    		couInserted++;
    		    	}
    		    	catch (Exception e)
    		        {
    		           	Log.e("Error", e.getMessage());
    		           	Log.e("Error data", i.toString());
    		           	result = false;
    		           	couFailed++;
    		        }
    		    }
    		    Log.i ("dataUpdate", "Table: " + TABLE_NAME + ", inserted: " + couInserted + ", failed: " + couFailed);
            }
    		else
    		{
    			result = false;
    		}
    	}
    	catch (Exception e)
    	{
 	        // Errors outside the row loop, such as one from delete, also make the result false.
 	        Log.e("Error", e.getMessage());
    	    result = false;
    	}
    	
    	return result;
    }

}
