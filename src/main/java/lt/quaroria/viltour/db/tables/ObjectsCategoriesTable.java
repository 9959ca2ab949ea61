/*
 * Holds object-to-category links as integer pairs in objects_categories and replaces them
 * wholesale from comma-separated lines. updateTableData first parses the whole feed with
 * getDataListFromService, then deletes every existing row and inserts the parsed pairs.
 * getCategoryObjects and getAllData both read through getFilteredData and differ only in the WHERE
 * clause they pass.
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
import lt.quaroria.viltour.db.data.ObjectsCategoriesTableType;

public class ObjectsCategoriesTable extends BaseTable {

	public static final String TABLE_NAME = "objects_categories";
	/**
	 * No id column is declared; the positional indexes in getFilteredData and the bind order in
	 * insert follow this array.
	 */
	public static final String[] TABLE_COLUMNS = { "_object_id", "_category_id" };
	public static final String[] TABLE_COLUMN_TYPES = { "INTEGER", "INTEGER" };

	public static String getCreateTableString() {
		return getCreateTableString(TABLE_NAME, TABLE_COLUMNS, TABLE_COLUMN_TYPES, false);
	}

	public static String getDropTableString() {
		return getDropTableString(TABLE_NAME);
	}

	public static void insert(final SQLiteDatabase db, final ObjectsCategoriesTableType data) {
		Object[] bindArgs = { data.getObjectId(), data.getCategoryId() };
		db.execSQL(generateInsertStatement(TABLE_NAME, bindArgs.length), bindArgs);
	}

	public static void delete(SQLiteDatabase db) {
		db.delete(TABLE_NAME, null, null);
	}

	public static ArrayList<ObjectsCategoriesTableType> getCategoryObjects(final SQLiteDatabase db, final int categoryId) {
		// The id is bound as text, e.g. category 7 gives the selection "_category_id=?" with the
		// argument "7".
		return getFilteredData(db, TABLE_COLUMNS[1] + "=?", new String[] { String.valueOf(categoryId) }); 
	}

	public static ArrayList<ObjectsCategoriesTableType> getAllData(final SQLiteDatabase db) {
		return getFilteredData(db, null, null);
	}

	/**
	 * A null selection with null arguments returns every row; with no ORDER BY, rows come back in
	 * whatever order SQLite yields.
	 */
	private static ArrayList<ObjectsCategoriesTableType> getFilteredData(final SQLiteDatabase db, final String selection,
			final String[] selectArgs) {
		final ArrayList<ObjectsCategoriesTableType> typeList = new ArrayList<ObjectsCategoriesTableType>();

		Cursor cursor = null;
		try {
			cursor = db.query(TABLE_NAME, TABLE_COLUMNS, selection, selectArgs, null, null, null);
			final int[] columnIndexes = new int[TABLE_COLUMNS.length];

			for (int i = 0; i < columnIndexes.length; i++) {
				columnIndexes[i] = cursor.getColumnIndexOrThrow(TABLE_COLUMNS[i]);
			}

			if (cursor.moveToFirst()) { // not empty
				ObjectsCategoriesTableType data;

				do {
					data = new ObjectsCategoriesTableType();
					data.setObjectId(cursor.getInt(columnIndexes[0]));
					data.setCategoryId(cursor.getInt(columnIndexes[1]));
					typeList.add(data);
				} while (cursor.moveToNext());
			}

			// An empty result is an empty list, never null.
			return typeList;
		} finally {
			closeCursor(cursor);
		}
	}

	private ArrayList<ObjectsCategoriesTableType> getDataListFromService(final InputStream fileStream) {
		final ArrayList<ObjectsCategoriesTableType> dataList = new ArrayList<ObjectsCategoriesTableType>();

		BufferedReader in = null;
		try {
			if (fileStream != null) {
				in = new BufferedReader(new InputStreamReader(fileStream), 1024);
			} else {
				in = CommonUtil.getBufferedReaderFromService(TABLE_NAME);
			}

			String record;
			StringTokenizer st;
			ObjectsCategoriesTableType data;
			// Each line yields the object id, then the category id. Adjacent commas count as one
			// separator, so a blank field takes the next value.
			while ((record = in.readLine()) != null) {
				st = new StringTokenizer(record, ",");

				data = new ObjectsCategoriesTableType();
				data.setObjectId(CommonUtil.getInt(st));
				data.setCategoryId(CommonUtil.getInt(st));

				dataList.add(data);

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

		// Null signals an IOException, which makes updateTableData skip the delete and keep the
		// old rows.
		return null;
	}

	@Override
	public boolean updateTableData(SQLiteDatabase db, InputStream fileStream) {
		boolean dataError = false, dataComplete = true;

		try {
			ArrayList<ObjectsCategoriesTableType> dataSet = getDataListFromService(fileStream);

			if (dataSet != null) {
				// The delete runs only after the whole feed has parsed and before any insert. An
				// insert that throws is logged and skipped, so the table then holds only the rows
				// that did insert.
				delete(db);

				int inserted = 0, failed = 0;

				for (ObjectsCategoriesTableType data : dataSet) {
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

		// True only when parsing succeeded and every row inserted; any exception escaping the
		// block, including one from delete, makes it false.
		return !dataError & dataComplete;
	}

}
