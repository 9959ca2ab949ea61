/*
 * Maps the events table: id, title, description, url, date text and an integer season. Callers can
 * list the events of one season ordered by id, or fetch one event by id. updateTableData refills
 * the table from text records that may span several lines, joined by readRecordLine, and parses
 * them all before deleting and reinserting.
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
import lt.quaroria.viltour.db.data.EventsTableType;

public class EventsTable extends BaseTable
{
    public static final String TABLE_NAME = "events";
    /**
     * Bind arguments in insert follow this order because the generated statement names no columns;
     * _date is stored as TEXT.
     */
    public final static String[] TABLE_COLUMNS = { "_id", "_title", "_description", "_url", "_date", "_season" };
	public final static String[] TABLE_COLUMN_TYPES = { "INTEGER", "TEXT", "TEXT", "TEXT", "TEXT", "INTEGER" };
		
    public static String getCreateTableString()
    {
    	return getCreateTableString(
    			TABLE_NAME, TABLE_COLUMNS, TABLE_COLUMN_TYPES, true);
    }
    
    public static String getDropTableString()
    {
    	return getDropTableString(TABLE_NAME);
    }
    
    public static void insert (SQLiteDatabase db, EventsTableType eventsData)
    {
    	Object[] bindArgs = new Object[]
    	    {
    	    		eventsData.getId(),
    	    		eventsData.getTitle(),
    	    		eventsData.getDescription(),
    	    		eventsData.getUrl(),
    	    		eventsData.getDate(),
    	    		eventsData.getSeason()
    	    };
    	String sql = generateInsertStatement(TABLE_NAME, bindArgs.length);
    	db.execSQL(sql, bindArgs);
    }
    
    public static void delete(SQLiteDatabase db)
    {
       db.delete(TABLE_NAME, null, null);
    }
    
    public static ArrayList<EventsTableType> getSeasonEventsData(SQLiteDatabase db, int season)
    {
    	ArrayList<EventsTableType> data = new ArrayList<EventsTableType>();
    	Cursor queryCursor = null;
    	try
        {
    		// Filters on _season, bound as text, and sorts by _id, so the list follows id order.
    		String whereSQL = TABLE_COLUMNS[5]+"=?"; //"_season"
    	    queryCursor = db.query(TABLE_NAME, TABLE_COLUMNS, whereSQL,  new String[] {String.valueOf(season)}, null, null, TABLE_COLUMNS[0]);
    		// Indices are resolved once; getColumnIndexOrThrow throws on a missing column, and the
    		// finally block still closes the cursor.
    		int[] index = new int[TABLE_COLUMNS.length];
    		for (int i = 0; i < index.length; i++)
    		{
    			index[i] = queryCursor.getColumnIndexOrThrow(TABLE_COLUMNS[i]);
    		}
    		// No match gives an empty list, not null.
    		if (queryCursor.moveToFirst()) 
    		{
    			do
    			{
    				EventsTableType eventsData = new EventsTableType(
    						queryCursor.getInt(index[0]),
    						queryCursor.getString(index[1]),
    						queryCursor.getString(index[2]),
    						queryCursor.getString(index[3]),
    						queryCursor.getString(index[4]),
    						queryCursor.getInt(index[5])
    						);
    				data.add(eventsData);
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
    
    /**
     * Returns null when no row has this id; if several did, only the first row the cursor yields
     * is used.
     */
    public static EventsTableType getData(SQLiteDatabase db, int eventsDataId)
    {
    	EventsTableType eventsData = null;
    	Cursor queryCursor = null;
    	try
        {
    		String whereSQL = TABLE_COLUMNS[0]+"=?"; //"_id"
    	    queryCursor = db.query(TABLE_NAME, TABLE_COLUMNS, whereSQL,  new String[] {String.valueOf(eventsDataId)}, null, null, null);
    		int[] index = new int[TABLE_COLUMNS.length];
    		for (int i = 0; i < index.length; i++)
    		{
    			index[i] = queryCursor.getColumnIndexOrThrow(TABLE_COLUMNS[i]);
    		}
    		if (queryCursor.moveToFirst()) 
    		{
    			eventsData = new EventsTableType(
    						queryCursor.getInt(index[0]),
    						queryCursor.getString(index[1]),
    						queryCursor.getString(index[2]),
    						queryCursor.getString(index[3]),
    						queryCursor.getString(index[4]),
    						queryCursor.getInt(index[5])
    						);
    		}
        }
        finally
        {
	       closeCursor(queryCursor);
        }
    	return eventsData;
    }
    
    private ArrayList<EventsTableType> getDataListFromService(InputStream fileStream)
    {
        ArrayList<EventsTableType> data = new ArrayList<EventsTableType>();
		String dataString;
		BufferedReader in = null;
		try 
		{
		    // Reads the given stream through a 1024-character buffer, or otherwise a reader from
		    // CommonUtil for the name events.
		    if (fileStream != null)
		    	in = new BufferedReader(new InputStreamReader(fileStream), 1024);
		    else
		        in = CommonUtil.getBufferedReaderFromService(TABLE_NAME);
		    while (true)
		    {
		    	// readRecordLine lets a field span lines: '1,Fair,Open<br />' followed by
		    	// 'daily,...' becomes '1,Fair,Open\ndaily,...' before it is split.
		    	dataString = readRecordLine(in);
		    	if (dataString != null)
		    	{
		    		// Splitting happens after lines are joined, so a newline from <br /> stays
		    		// inside its field, while a comma always ends a field and empty fields are
		    		// skipped.
		    		StringTokenizer st = new StringTokenizer(dataString, ",");
		    		EventsTableType lineData = new EventsTableType(
			    						CommonUtil.getInt(st),
			    						CommonUtil.getText(st),
			    						CommonUtil.getText(st),
			    						CommonUtil.getString(st),
			    						CommonUtil.getText(st),
			    						CommonUtil.getInt(st)
			    						);
		    		data.add(lineData);
					// More tokens than the six read only produce a warning with the first
					// leftover; the row is still added.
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
			// On an I/O error the method returns null below, so updateTableData reports failure
			// and leaves the old rows.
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
    		ArrayList<EventsTableType> data = getDataListFromService(fileStream);
    		if (data != null)
    		{
    		    // Deletion waits until the whole file has parsed, so a failed read never empties
    		    // the table.
    		    delete(db);
    		    for (EventsTableType i : data)
    		    {
    		    	try 
    		    	{
    				    // A row that fails to insert is logged, counted and turns the result
    				    // false, but the loop continues with the next row.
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
 	        // Any other exception, such as one from delete, ends the update with false.
 	        Log.e("Error", e.getMessage());
    	    result = false;
    	}
    	
    	return result;
    }
}
