/*
 * Stores object records with text details and an integer coordinate pair in the objects table, and
 * refreshes them from comma-separated lines. updateTableData parses the feed with
 * getDataListFromService, which reads lines through readRecordLine and turns coordinates into
 * scaled integers. It then deletes all rows and inserts the parsed ones. getAllData returns every
 * row and getData returns one row by id; both map columns by their positions in TABLE_COLUMNS.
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
import lt.quaroria.viltour.db.data.ObjectsTableType;

public class ObjectsTable extends BaseTable {

	public static final String TABLE_NAME = "objects";
	public static final String[] TABLE_COLUMNS = { "_id", "_title", "_description", "_address", "_phone", "_email", "_url",
			"_url_inner", "_workingHours", "_longitude", "_latitude" };
	/**
	 * The last two columns are INTEGER because coordinates are stored multiplied by one million
	 * and truncated, not as floating-point values.
	 */
	public static final String[] TABLE_COLUMN_TYPES = { "INTEGER", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT",
			"INTEGER", "INTEGER" };

	public static String getCreateTableString() {
		return getCreateTableString(TABLE_NAME, TABLE_COLUMNS, TABLE_COLUMN_TYPES, true);
	}

	public static String getDropTableString() {
		return getDropTableString(TABLE_NAME);
	}

	public static void insert(final SQLiteDatabase db, final ObjectsTableType data) {
		// Bind order mirrors TABLE_COLUMNS; longitude and latitude are already scaled integers at
		// this point.
		Object[] bindArgs = { data.getId(), data.getTitle(), data.getDescription(), data.getAddress(), data.getPhone(), data.getEmail(),
				data.getUrl(), data.getUrlInner(), data.getWorkingHours(), data.getLongitude(), data.getLatitude() };
		db.execSQL(generateInsertStatement(TABLE_NAME, bindArgs.length), bindArgs);
	}

	public static void delete(final SQLiteDatabase db) {
		db.delete(TABLE_NAME, null, null);
	}

	/**
	 * Returns an empty list, never null, for an empty table.
	 */
	public static ArrayList<ObjectsTableType> getAllData(final SQLiteDatabase db) {
		final ArrayList<ObjectsTableType> typeList = new ArrayList<ObjectsTableType>();

		Cursor cursor = null;
		try {
			cursor = db.query(TABLE_NAME, TABLE_COLUMNS, null, null, null, null, null);
			final int[] columnIndexes = new int[TABLE_COLUMNS.length];

			for (int i = 0; i < columnIndexes.length; i++) {
				columnIndexes[i] = cursor.getColumnIndexOrThrow(TABLE_COLUMNS[i]);
			}

			if (cursor.moveToFirst()) { // not empty
				ObjectsTableType data;

				do {
					data = new ObjectsTableType();
					data.setId(cursor.getInt(columnIndexes[0]));
					data.setTitle(cursor.getString(columnIndexes[1]));
					data.setDescription(cursor.getString(columnIndexes[2]));
					data.setAddress(cursor.getString(columnIndexes[3]));
					data.setPhone(cursor.getString(columnIndexes[4]));
					data.setEmail(cursor.getString(columnIndexes[5]));
					data.setUrl(cursor.getString(columnIndexes[6]));
					data.setUrlInner(cursor.getString(columnIndexes[7]));
					data.setWorkingHours(cursor.getString(columnIndexes[8]));
					data.setLongitude(cursor.getInt(columnIndexes[9]));
					data.setLatitude(cursor.getInt(columnIndexes[10]));
					typeList.add(data);
				} while (cursor.moveToNext());
			}

			return typeList;
		} finally {
			closeCursor(cursor);
		}
	}

	public static ObjectsTableType getData(final SQLiteDatabase db, final int objectId) {
		ObjectsTableType data = null;
		
		Cursor cursor = null;
		try {
			// Looks up by _id. It returns null when no row matches; when several rows share the
			// id, only the first one the cursor yields is used.
			cursor = db.query(TABLE_NAME, TABLE_COLUMNS, TABLE_COLUMNS[0] + "=?", new String[]{String.valueOf(objectId)}, null, null, null);
			final int[] columnIndexes = new int[TABLE_COLUMNS.length];

			for (int i = 0; i < columnIndexes.length; i++) {
				columnIndexes[i] = cursor.getColumnIndexOrThrow(TABLE_COLUMNS[i]);
			}

			if (cursor.moveToFirst()) { // not empty
				data = new ObjectsTableType();
				data.setId(cursor.getInt(columnIndexes[0]));
				data.setTitle(cursor.getString(columnIndexes[1]));
				data.setDescription(cursor.getString(columnIndexes[2]));
				data.setAddress(cursor.getString(columnIndexes[3]));
				data.setPhone(cursor.getString(columnIndexes[4]));
				data.setEmail(cursor.getString(columnIndexes[5]));
				data.setUrl(cursor.getString(columnIndexes[6]));
				data.setUrlInner(cursor.getString(columnIndexes[7]));
				data.setWorkingHours(cursor.getString(columnIndexes[8]));
				data.setLongitude(cursor.getInt(columnIndexes[9]));
				data.setLatitude(cursor.getInt(columnIndexes[10]));
			}

			return data;
		} finally {
			closeCursor(cursor);
		}
	}

	private ArrayList<ObjectsTableType> getDataListFromService(final InputStream fileStream) {
		final ArrayList<ObjectsTableType> dataList = new ArrayList<ObjectsTableType>();

		BufferedReader in = null;
		try {
			if (fileStream != null) {
				in = new BufferedReader(new InputStreamReader(fileStream), 1024);
			} else {
				in = CommonUtil.getBufferedReaderFromService(TABLE_NAME);
			}

			String record;
			StringTokenizer st;
			ObjectsTableType data;
			// Lines come through readRecordLine rather than the direct readLine used by the other
			// tables, so how a record is delimited depends on that helper.
			while ((record = readRecordLine(in)) != null) {
				st = new StringTokenizer(record, ",");

				data = new ObjectsTableType();
				data.setId(CommonUtil.getInt(st));
				// Title, description, address and working hours are read with getText, and phone,
				// email and both URL fields with getString; the calls must follow the feed's field
				// order.
				data.setTitle(CommonUtil.getText(st));
				data.setDescription(CommonUtil.getText(st));
				data.setAddress(CommonUtil.getText(st));
				data.setPhone(CommonUtil.getString(st));
				data.setEmail(CommonUtil.getString(st));
				data.setUrl(CommonUtil.getString(st));
				data.setUrlInner(CommonUtil.getString(st));
				data.setWorkingHours(CommonUtil.getText(st));
				float longitude = CommonUtil.getFloat(st);
				float latitude = CommonUtil.getFloat(st);
				// Integer.MIN_VALUE from getFloat is treated as a marker. If either coordinate
				// equals it, both are cast unscaled, so the marker is stored as Integer.MIN_VALUE,
				// and a partner value of 25.5 would become 25. Otherwise each value is multiplied
				// by one million and truncated, e.g. 54.6875 becomes 54687500. Java's narrowing
				// cast saturates any result beyond the int range.
				if (longitude != Integer.MIN_VALUE && latitude != Integer.MIN_VALUE) {
					data.setLongitude((int) (longitude * 1e6));
					data.setLatitude((int) (latitude * 1e6));
				} else {
					data.setLongitude((int) longitude);
					data.setLatitude((int) latitude);					
				}
				dataList.add(data);

				// Only the first surplus token is logged, tagged with the object id.
				if (st.hasMoreTokens())
					Log.w(getClass().getName() + " parsing", "Not all row fetched (id=" + data.getId() + "). Left element \""
							+ st.nextToken() + "\".");
			}

			return dataList;
		} catch (IOException e) {
			Log.e("IOException", "HashTable getDataFromService error:" + e.getMessage());
		} finally {
			CommonUtil.closeBufferedReader(in);
		}

		// Null follows an IOException, so updateTableData skips the delete and keeps the old rows.
		return null;
	}

	@Override
	public boolean updateTableData(SQLiteDatabase db, InputStream fileStream) {
		boolean dataError = false, dataComplete = true;

		try {
			ArrayList<ObjectsTableType> dataSet = getDataListFromService(fileStream);

			if (dataSet != null) {
				// The table is cleared only after the whole feed has parsed; inserts that then
				// throw are logged and skipped, leaving only the rows that inserted.
				delete(db);

				int inserted = 0, failed = 0;

				for (ObjectsTableType data : dataSet) {
					try {
						insert(db, data);
						inserted++;
					} catch (Exception e) {
						Log.e("Error", e.getMessage());
						Log.e("Error data", data.toString());
						dataComplete = false;
						failed++;
					}
				}
				Log.i("dataUpdate", "Table: " + TABLE_NAME + ", inserted: " + inserted + ", failed: " + failed);
			} else {
				dataComplete = false;
			}
		} catch (Exception e) {
			Log.e("Error", e.getMessage());
			dataError = true;
		}

		// True only when no exception escaped and every parsed row inserted; a null parse result
		// also gives false.
		return !dataError & dataComplete;
	}

}
