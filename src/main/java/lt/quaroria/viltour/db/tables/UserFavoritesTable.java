package lt.quaroria.viltour.db.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.InputStream;
import java.util.ArrayList;

import lt.quaroria.viltour.db.data.UserFavoritesTableType;

/** Table class for table USER_FAVORITES. */
public class UserFavoritesTable extends BaseTable {
	/**
	 * Table specific constants
	 */
	public static final String TABLE_NAME = "user_favorites";
	public static final String[] TABLE_COLUMNS = { "_id", "_object_id" };
	public static final String[] TABLE_COLUMN_TYPES = { "INTEGER", "INTEGER" };
	
	public static String getCreateTableString() {
		return BaseTable.getCreateTableString(TABLE_NAME, TABLE_COLUMNS, TABLE_COLUMN_TYPES, true);
	}
	public static String getDropTableString() {
		return BaseTable.getDropTableString(TABLE_NAME);
	}
	
	/**
	 * Table specific functions
	 */
	
	/** Inserts specific data to the database. */
	public static void insert(SQLiteDatabase db, int objectId) {
		// Deleting first keeps each object id to at most one row. Adding an existing favourite
		// replaces its row instead of duplicating it.
		UserFavoritesTable.deleteObject(db, objectId);
		
		ContentValues cv = new ContentValues();
		// _id is not put in the values, so the database supplies its value.
		cv.put(TABLE_COLUMNS[1], objectId);
		// SQLiteDatabase.insert reports failure by returning -1 rather than throwing, and the
		// result is not used here.
		db.insert(TABLE_NAME, null, cv);
	}
	/** Deletes all data from the table. */
	public static void delete(SQLiteDatabase db) {
		db.delete(TABLE_NAME, null, null);
	}
	
	/** Deletes specific data from the table. */
	public static void deleteObject(SQLiteDatabase db, int objectId) {
		// This removes every row with that object id. An id not in the table deletes nothing.
		db.delete(TABLE_NAME, TABLE_COLUMNS[1] + "=?", new String[] { String.valueOf(objectId) });
	}
	
	/** Gets all data from table. */
	public static ArrayList<UserFavoritesTableType> getAllData(SQLiteDatabase db) {
		ArrayList<UserFavoritesTableType> typeList = new ArrayList<UserFavoritesTableType>();
		Cursor c = null;
		
		try {
			c = db.query(TABLE_NAME, TABLE_COLUMNS, null, null, null, null, null);
			
			int[] cIndex = new int[TABLE_COLUMNS.length];
			for (int i = 0; i < cIndex.length; i++) {
				cIndex[i] = c.getColumnIndexOrThrow(TABLE_COLUMNS[i]);
			}
			
			// If table has values
			if (c.moveToFirst()) {
				do {
					UserFavoritesTableType data = new UserFavoritesTableType();
					data.setId(c.getInt(cIndex[0]));
					data.setObjectId(c.getInt(cIndex[1]));
	
					typeList.add(data);
				} while (c.moveToNext());
			}
		}
		finally{
			closeCursor(c);
		}
		
		return typeList;
	}

	/** Look for given object id in table. */
	public static boolean isObjectInFavorites(SQLiteDatabase db, int objectId) {
		boolean ret = false;
		Cursor c = null;
		
		try {
			// Any matching row gives true. The row contents are not read.
			c = db.query(TABLE_NAME, TABLE_COLUMNS, TABLE_COLUMNS[1] + "=?", new String[] {String.valueOf(objectId)}, null, null, null);
			
			// If table has values
			if (c.moveToFirst()) {
				ret = true;
			}
		}
		finally{
			closeCursor(c);
		}
		
		return ret;
	}
	
	/**
	 * Method updates table data.
	 * 
	 * @param db
	 *            opened and writable SQLiteDatabase database.
	 * @param fileStream
	 *            text file used instead URL data
	 * @return true if it was OK, false if something went wrong.
	 */
	@Override
	public boolean updateTableData(SQLiteDatabase db, InputStream fileStream) {
		// This table is never filled from the service. The update always returns false and changes
		// nothing.
		return false;
	}
}
