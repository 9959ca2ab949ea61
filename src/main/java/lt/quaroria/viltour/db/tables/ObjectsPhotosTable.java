/*
 * Keeps photo records in objects_photos and refreshes them from comma-separated lines. Each record
 * has an id, an owning object id, a type string, two ordering integers, an extension and a date
 * string. updateTableData parses the whole feed via getDataListFromService, clears the table with
 * delete, then inserts each parsed row. getAllData reads the table back by the column positions
 * declared here.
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
import lt.quaroria.viltour.db.data.ObjectsPhotosTableType;

public class ObjectsPhotosTable extends BaseTable {

	public static final String TABLE_NAME = "objects_photos";
	/**
	 * getAllData relies on these index positions, and insert binds its seven values in this same
	 * order.
	 */
	public static final String[] TABLE_COLUMNS = { "_id", "_object_id", "_object_type", "_order", "_order_home_page", "_extension", "_date" };
	public static final String[] TABLE_COLUMN_TYPES = { "INTEGER", "INTEGER", "TEXT", "INTEGER", "INTEGER", "TEXT", "TEXT" };

	public static String getCreateTableString() {
		return getCreateTableString(TABLE_NAME, TABLE_COLUMNS, TABLE_COLUMN_TYPES, true);
	}

	public static String getDropTableString() {
		return getDropTableString(TABLE_NAME);
	}

	public static void insert(final SQLiteDatabase db, final ObjectsPhotosTableType data) {
		Object[] bindArgs = { data.getId(), data.getObjectId(), data.getObjectType(), data.getOrder(), data.getOrderHomePage(),
				data.getExtension(), data.getDate() };
		db.execSQL(generateInsertStatement(TABLE_NAME, bindArgs.length), bindArgs);
	}

	public static void delete(final SQLiteDatabase db) {
		db.delete(TABLE_NAME, null, null);
	}

	public static ArrayList<ObjectsPhotosTableType> getAllData(final SQLiteDatabase db) {
		final ArrayList<ObjectsPhotosTableType> typeList = new ArrayList<ObjectsPhotosTableType>();

		Cursor cursor = null;
		try {
			// No ordering is applied, so _order and _order_home_page come back as stored values
			// and are not used to sort.
			cursor = db.query(TABLE_NAME, TABLE_COLUMNS, null, null, null, null, null);
			final int[] columnIndexes = new int[TABLE_COLUMNS.length];

			for (int i = 0; i < columnIndexes.length; i++) {
				columnIndexes[i] = cursor.getColumnIndexOrThrow(TABLE_COLUMNS[i]);
			}

			if (cursor.moveToFirst()) { // not empty
				ObjectsPhotosTableType data;

				do {
					data = new ObjectsPhotosTableType();
					data.setId(cursor.getInt(columnIndexes[0]));
					data.setObjectId(cursor.getInt(columnIndexes[1]));
					data.setObjectType(cursor.getString(columnIndexes[2]));
					data.setOrder(cursor.getInt(columnIndexes[3]));
					data.setOrderHomePage(cursor.getInt(columnIndexes[4]));
					data.setExtension(cursor.getString(columnIndexes[5]));
					data.setDate(cursor.getString(columnIndexes[6]));
					typeList.add(data);
				} while (cursor.moveToNext());
			}

			return typeList;
		} finally {
			closeCursor(cursor);
		}
	}

	private ArrayList<ObjectsPhotosTableType> getDataListFromService(final InputStream fileStream) {
		final ArrayList<ObjectsPhotosTableType> dataList = new ArrayList<ObjectsPhotosTableType>();

		BufferedReader in = null;
		try {

			if (fileStream != null) {
				in = new BufferedReader(new InputStreamReader(fileStream), 1024);
			} else {
				in = CommonUtil.getBufferedReaderFromService(TABLE_NAME);
			}

			String record;
			StringTokenizer st;
			ObjectsPhotosTableType data;
			// Fields are read in a fixed order: id, object id, type, order, home-page order,
			// extension, date. StringTokenizer merges adjacent commas, so "5,2,,1,0,jpg,x" moves
			// "1" into the type field and shifts every later value one place left.
			while ((record = in.readLine()) != null) {
				st = new StringTokenizer(record, ",");

				data = new ObjectsPhotosTableType();
				data.setId(CommonUtil.getInt(st));
				data.setObjectId(CommonUtil.getInt(st));
				data.setObjectType(CommonUtil.getString(st));
				data.setOrder(CommonUtil.getInt(st));
				data.setOrderHomePage(CommonUtil.getInt(st));
				data.setExtension(CommonUtil.getString(st));
				data.setDate(CommonUtil.getString(st));

				dataList.add(data);

				// The warning reports the object id, not the photo id, and only the first surplus
				// token.
				if (st.hasMoreTokens())
					Log.w(getClass().getName() + " parsing", "Not all row fetched (id=" + data.getObjectId() + "). Left element \""
							+ st.nextToken() + "\".");
			}

			return dataList;
		} catch (IOException e) {
			Log.e("IOException", "HashTable getDataFromService error:" + e.getMessage());
		} finally {
			CommonUtil.closeBufferedReader(in);
		}

		// Null follows an IOException and makes updateTableData leave the existing rows in place.
		return null;
	}

	@Override
	public boolean updateTableData(SQLiteDatabase db, InputStream fileStream) {
		boolean dataError = false, dataComplete = true;

		try {
			ArrayList<ObjectsPhotosTableType> dataSet = getDataListFromService(fileStream);

			if (dataSet != null) {
				// Existing rows are removed only once parsing has succeeded. For example, a 10-row
				// feed where one insert throws leaves 9 rows, and the method returns false.
				delete(db);

				int inserted = 0, failed = 0;

				for (ObjectsPhotosTableType data : dataSet) {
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

		// True only when nothing threw and every parsed row inserted.
		return !dataError & dataComplete;
	}

}
