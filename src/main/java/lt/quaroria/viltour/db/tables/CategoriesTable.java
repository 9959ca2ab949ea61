/*
 * Maps the categories table: its column layout, create and drop SQL, single-row inserts, updates
 * of the _selected flag, and queries for top-level and child categories sorted by title.
 * updateTableData refreshes the whole table by first parsing every comma-separated line from the
 * given stream, or from CommonUtil's reader when no stream is given, and only then deleting all
 * rows and inserting the parsed ones. A failed parse therefore leaves the old rows in place.
 */
package lt.quaroria.viltour.db.tables;

import android.content.ContentValues;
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
import lt.quaroria.viltour.db.data.CategoriesTableType;

public class CategoriesTable extends BaseTable
{
    public static final String TABLE_NAME = "categories";
    /**
     * Column order must match the bind argument order in insert, because the generated statement
     * names no columns; the arrays are also indexed by position elsewhere, e.g. TABLE_COLUMNS[4]
     * is _selected.
     */
    public final static String[] TABLE_COLUMNS = { "_id", "_title", "_parent_id", "_icon", "_selected" };
	public final static String[] TABLE_COLUMN_TYPES = { "INTEGER", "TEXT", "INTEGER", "TEXT", "INTEGER" };
		
    public static String getCreateTableString()
    {
    	return getCreateTableString(
    			TABLE_NAME, TABLE_COLUMNS, TABLE_COLUMN_TYPES, true);
    }
    
    public static String getDropTableString()
    {
    	return getDropTableString(TABLE_NAME);
    }
    
    public static void insert (SQLiteDatabase db, CategoriesTableType categoriesData)
    {
    	Object[] bindArgs = new Object[]
    	    {
    	    		categoriesData.getId(),
    	    		categoriesData.getTitle(),
    	    		categoriesData.getParentId(),
    	    		categoriesData.getIcon(),
    	    		categoriesData.getSelected()
    	    };
    	String sql = generateInsertStatement(TABLE_NAME, bindArgs.length);
    	db.execSQL(sql, bindArgs);
    }
    
    public static void updateSelected(SQLiteDatabase db, int categoryId, boolean selected)
    {
       ContentValues updatedValues = new ContentValues();
       // The boolean is stored as 1 or 0 in the INTEGER column; a categoryId with no matching row
       // changes nothing.
       updatedValues.put(TABLE_COLUMNS[4], (selected ? 1 : 0) );
       db.update(TABLE_NAME, updatedValues, TABLE_COLUMNS[0]+"=?",  new String[] {String.valueOf(categoryId)});
    }
    
    public static void unSelectAllCategories(SQLiteDatabase db)
    {
    	ContentValues updatedValues = new ContentValues();
        updatedValues.put(TABLE_COLUMNS[4], 0);
        // A null where clause applies the update to every row.
        db.update(TABLE_NAME, updatedValues, null, null);
    }
    
    public static void delete(SQLiteDatabase db)
    {
       db.delete(TABLE_NAME, null, null);
    }
    
    public static ArrayList<CategoriesTableType> getTopCategories(SQLiteDatabase db)
    {
    	ArrayList<CategoriesTableType> data = new ArrayList<CategoriesTableType>();
    	Cursor queryCursor = null;
    	try
        {
    		// Top-level rows are those whose parent id equals Integer.MIN_VALUE, passed as its
    		// decimal text in a bound argument; results are ordered by _title.
    		String whereSQL = TABLE_COLUMNS[2] + " = ?";  //"_parent_id", Integer.MIN_VALUE
    	    queryCursor = db.query(TABLE_NAME, TABLE_COLUMNS, whereSQL, new String[] {String.valueOf(Integer.MIN_VALUE)}, null, null, TABLE_COLUMNS[1]);
    		// Column positions are looked up once before the loop; getColumnIndexOrThrow throws if
    		// a column is missing, and the finally block still closes the cursor.
    		int[] index = new int[TABLE_COLUMNS.length];
    		for (int i = 0; i < index.length; i++)
    		{
    			index[i] = queryCursor.getColumnIndexOrThrow(TABLE_COLUMNS[i]);
    		}
    		// On an empty result moveToFirst returns false and the method returns an empty list
    		// rather than null.
    		if (queryCursor.moveToFirst()) 
    		{
    			do
    			{
    				CategoriesTableType categoriesData = new CategoriesTableType(
    						queryCursor.getInt(index[0]),
    						queryCursor.getString(index[1]),
    						queryCursor.getInt(index[2]),
    						queryCursor.getString(index[3]),
    						queryCursor.getInt(index[4])
    						);
    				data.add(categoriesData);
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
     * Returns only the direct children of categoryID, ordered by title.
     */
    public static ArrayList<CategoriesTableType> getChildCategoriesData(SQLiteDatabase db, int categoryID)
    {
    	ArrayList<CategoriesTableType> data = new ArrayList<CategoriesTableType>();
    	Cursor queryCursor = null;
    	try
        {
    		String whereSQL = TABLE_COLUMNS[2] + " = ?";  //"_parent_id"
    	    queryCursor = db.query(TABLE_NAME, TABLE_COLUMNS, whereSQL, new String[] {String.valueOf(categoryID)}, null, null, TABLE_COLUMNS[1]);
    		int[] index = new int[TABLE_COLUMNS.length];
    		for (int i = 0; i < index.length; i++)
    		{
    			index[i] = queryCursor.getColumnIndexOrThrow(TABLE_COLUMNS[i]);
    		}
    		if (queryCursor.moveToFirst()) 
    		{
    			do
    			{
    				CategoriesTableType categoriesData = new CategoriesTableType(
    						queryCursor.getInt(index[0]),
    						queryCursor.getString(index[1]),
    						queryCursor.getInt(index[2]),
    						queryCursor.getString(index[3]),
    						queryCursor.getInt(index[4])
    						);
    				data.add(categoriesData);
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
    
    private ArrayList<CategoriesTableType> getDataListFromService(InputStream fileStream)
    {
        ArrayList<CategoriesTableType> data = new ArrayList<CategoriesTableType>();
		String dataString;
		BufferedReader in = null;
		try 
		{
		    // A given stream is read through a 1024-character buffer; otherwise the reader comes
		    // from CommonUtil for this table name.
		    if (fileStream != null)
		    	in = new BufferedReader(new InputStreamReader(fileStream), 1024);
		    else
		        in = CommonUtil.getBufferedReaderFromService(TABLE_NAME);
		    while (true)
		    {
		    	// Each physical line is one record; continuation markers are not joined here,
		    	// unlike the readRecordLine path in EventsTable.
		    	dataString = in.readLine();
		    	if (dataString != null)
		    	{
		    		// StringTokenizer skips empty fields, so two adjacent commas yield no empty
		    		// value and later fields shift left.
		    		StringTokenizer st = new StringTokenizer(dataString, ",");
		    		int id = CommonUtil.getInt(st);
		    		// The id is read first so it can also decide the last field: the row with id
		    		// 40 is stored with _selected 1, every other row with 0.
		    		CategoriesTableType lineData = new CategoriesTableType(
			    						id,
			    						CommonUtil.getText(st),
			    						CommonUtil.getInt(st),
			    						CommonUtil.getString(st),
			    						id == 40 ? 1 : 0
			    						);
		    		data.add(lineData);
					// Leftover tokens mean the line had more fields than expected; the row is
					// still kept, and only the first extra token is logged.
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
			// After an I/O error the method falls through to return null, which updateTableData
			// treats as a failed load.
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
    		// Parsing finishes before delete runs, so existing rows are removed only once a
    		// complete list has been read.
    		ArrayList<CategoriesTableType> data = getDataListFromService(fileStream);
    		if (data != null)
    		{
    		    delete(db);
    		    // A failing insert is logged and counted and sets the result to false, but the
    		    // loop goes on with the remaining rows.
    		    for (CategoriesTableType i : data)
    		    {
    		    	try 
    		    	{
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
 	        Log.e("Error", e.getMessage());
    	    result = false;
    	}
    	
    	return result;
    }
}
