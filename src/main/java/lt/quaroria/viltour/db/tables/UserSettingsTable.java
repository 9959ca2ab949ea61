package lt.quaroria.viltour.db.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.io.InputStream;
import java.util.ArrayList;

import lt.quaroria.viltour.db.data.UserSettingsTableType;

/** Table class for table USER_SETTINGS. */
public class UserSettingsTable extends BaseTable {
	/**
	 * Table specific constants
	 */
	public static final String TABLE_NAME = "user_settings";
	/**
	 * There is no _id column. Rows are found by _key, and the bind order in insert must stay key,
	 * then value.
	 */
	public static final String[] TABLE_COLUMNS = { "_key", "_value" };
	public static final String[] TABLE_COLUMN_TYPES = { "TEXT", "TEXT" };
	
	/**
	 * These constants are stored as _key values and passed to getData and insertOrUpdate.
	 */
	public static final String KEY_LAST_UPDATE = "key_last_update";
	public static final String KEY_NEAR_ME = "key_near_me";

	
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
	public static void insert(SQLiteDatabase db, UserSettingsTableType data) {
		Object[] binds = { data.getKey(), data.getValue() };
		db.execSQL(generateInsertStatement(TABLE_NAME, binds.length), binds);
	}
	/** Updates specific data. */
	public static void update(SQLiteDatabase db, UserSettingsTableType data) {
		ContentValues values = new ContentValues();
		values.put(TABLE_COLUMNS[1], data.getValue()); 
		// This changes every row with the key. If the key is absent, nothing is updated and
		// nothing is inserted.
		db.update(TABLE_NAME, values, TABLE_COLUMNS[0] + "=?", new String[]{ data.getKey() });
	}
	/** Inserts or updates specific data. */
	public static void insertOrUpdate(SQLiteDatabase db, UserSettingsTableType data) {
		// The key's row is counted, not its value, so a row holding NULL is updated too.
		if (DatabaseUtils.longForQuery(db, "select count(*) from " + TABLE_NAME + " where " + TABLE_COLUMNS[0] + " = ?",
				new String[] { data.getKey() }) == 0) {
			insert(db, data);
		} else {
			update(db, data);
		}
	}
	/** Deletes specific data from the table. */
	public static void delete(SQLiteDatabase db, String key) {
		// An absent key deletes nothing.
		db.delete(TABLE_NAME, TABLE_COLUMNS[0] + "=?", new String[] { key });
	}
	
	/** Gets all data from table. */
	public static ArrayList<UserSettingsTableType> getAllData(SQLiteDatabase db) {
		ArrayList<UserSettingsTableType> typeList = new ArrayList<UserSettingsTableType>();
		Cursor c = null;
		
		try{
			c = db.query(TABLE_NAME, TABLE_COLUMNS, null, null, null, null, null);
			
			int[] cIndex = new int[TABLE_COLUMNS.length];
			for (int i = 0; i < cIndex.length; i++) {
				cIndex[i] = c.getColumnIndexOrThrow(TABLE_COLUMNS[i]);
			}
			
			// If table has values
			if (c.moveToFirst()) {
				do {
					UserSettingsTableType data = new UserSettingsTableType(c.getString(cIndex[0]), c.getString(cIndex[1]));
					typeList.add(data);
				} while (c.moveToNext());
			}
		} finally {
			closeCursor(c);
		}
		
		return typeList;
	}
	
	/** Gets data for specific key. */
	public static String getData(SQLiteDatabase db, String key) {
		String data = null;
		Cursor c = null;
		
		try {
			// Only _value is selected, so that is the one column whose index is needed.
			c = db.rawQuery("select " + TABLE_COLUMNS[1] + " from " + TABLE_NAME + " where " + TABLE_COLUMNS[0] + " = ?", new String[] {key});
			
			int cIndex = c.getColumnIndexOrThrow(TABLE_COLUMNS[1]);

			// If table has values
			if (c.moveToFirst()) {
				data = c.getString(cIndex);
			}
		} finally {
			closeCursor(c);
		}
		
		return data;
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
		// Settings are never refilled from the service. The update always returns false and
		// changes nothing.
		return false;
	}
}
