/*
 * Stores name-to-hash pairs in the SQLite table "hash" and fills it from comma-separated lines.
 * updateTableData drives the load. getDataListFromService reads lines from the supplied stream, or
 * from a reader obtained for this table's name when the stream is null, and parses each line into
 * a HashTableType; insert then writes the rows one by one. The load runs only when getRecordCount
 * reports an empty table, so existing rows change only through update, which rewrites the hash of
 * the row with a matching name.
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
import lt.quaroria.viltour.db.data.HashTableType;

public class HashTable extends BaseTable {

	public static final String TABLE_NAME = "hash";
	/**
	 * Column order here matches TABLE_COLUMN_TYPES, the bind order in insert and the positional
	 * indexes in getAllData, so all of them must change together.
	 */
	public static final String[] TABLE_COLUMNS = { "_name", "_hash" };
	public static final String[] TABLE_COLUMN_TYPES = { "TEXT", "TEXT" };

	public static String getCreateTableString() {
		return getCreateTableString(TABLE_NAME, TABLE_COLUMNS, TABLE_COLUMN_TYPES, true);
	}

	public static String getDropTableString() {
		return getDropTableString(TABLE_NAME);
	}

	public static void insert(final SQLiteDatabase db, final HashTableType data) {
		Object[] bindArgs = { data.getName(), data.getHash() };
		db.execSQL(generateInsertStatement(TABLE_NAME, bindArgs.length), bindArgs);
	}

	public static void update(final SQLiteDatabase db, final HashTableType data) {
		final ContentValues updatedValues = new ContentValues();
		updatedValues.put(TABLE_COLUMNS[1], data.getHash());
		// Matches on _name only; when no row has that name nothing changes, and the affected-row
		// count is ignored.
		db.update(TABLE_NAME, updatedValues, TABLE_COLUMNS[0] + "=?", new String[] { data.getName() });
	}

	public static ArrayList<HashTableType> getAllData(final SQLiteDatabase db) {
		final ArrayList<HashTableType> typeList = new ArrayList<HashTableType>();

		Cursor cursor = null;
		try {
			cursor = db.query(TABLE_NAME, TABLE_COLUMNS, null, null, null, null, null);
			final int[] columnIndexes = new int[TABLE_COLUMNS.length];

			// Indexes are resolved once before iterating; getColumnIndexOrThrow throws
			// IllegalArgumentException if a column is missing.
			for (int i = 0; i < columnIndexes.length; i++) {
				columnIndexes[i] = cursor.getColumnIndexOrThrow(TABLE_COLUMNS[i]);
			}

			if (cursor.moveToFirst()) { // not empty
				HashTableType data;

				do {
					data = new HashTableType();
					data.setName(cursor.getString(columnIndexes[0]));
					data.setHash(cursor.getString(columnIndexes[1]));
					typeList.add(data);
				} while (cursor.moveToNext());
			}

			return typeList;
		} finally {
			closeCursor(cursor);
		}
	}

	public static int getRecordCount(final SQLiteDatabase db) {
		int recordCount = 0;

		Cursor cursor = null;
		try {
			// The count is aliased _count so it can be looked up by name; an empty cursor leaves
			// recordCount at 0.
			cursor = db.rawQuery("select count(*) _count from " + TABLE_NAME, null);
			final int countIndex = cursor.getColumnIndexOrThrow("_count");

			if (cursor.moveToFirst()) { // not empty
				recordCount = cursor.getInt(countIndex);
			}

		} finally {
			closeCursor(cursor);
		}

		return recordCount;
	}

	private ArrayList<HashTableType> getDataListFromService(final InputStream fileStream) {
		final ArrayList<HashTableType> dataList = new ArrayList<HashTableType>();

		BufferedReader in = null;
		try {
			if (fileStream != null) {
				in = new BufferedReader(new InputStreamReader(fileStream), 1024);
			} else {
				in = CommonUtil.getBufferedReaderFromService(TABLE_NAME);
			}

			String record;
			StringTokenizer st;
			HashTableType data;
			// Each line gives the name, then the hash. StringTokenizer merges adjacent commas, so
			// "a,,b" yields the name "a" and the hash "b".
			while ((record = in.readLine()) != null) {
				st = new StringTokenizer(record, ",");

				data = new HashTableType();
				data.setName(CommonUtil.getString(st));
				data.setHash(CommonUtil.getString(st));

				dataList.add(data);

				// Only the first surplus token is logged; any other extra fields are dropped.
				if (st.hasMoreTokens())
					Log.w(getClass().getName() + " parsing", "Not all row fetched (id=" + data.getName() + "). Left element \""
							+ st.nextToken() + "\".");
			}

			return dataList;
		} catch (IOException e) {
			Log.e("IOException", "HashTable getDataFromService error:" + e.getMessage());
		} finally {
			CommonUtil.closeBufferedReader(in);
		}

		// Reached only after an IOException, so null means a failed read rather than an empty
		// feed.
		return null;
	}

	@Override
	public boolean updateTableData(SQLiteDatabase db, InputStream fileStream) {
		boolean dataError = false, dataComplete = true;

		try {

			ArrayList<HashTableType> dataSet = getDataListFromService(fileStream);

			// A non-empty table skips the load and marks the update incomplete, so a second call
			// after a successful first returns false without touching the table.
			if (dataSet != null && getRecordCount(db) == 0) {
				int inserted = 0, failed = 0;

				for (HashTableType data : dataSet) {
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

		// Plain & on two booleans: true only when nothing threw and every parsed row inserted; an
		// empty feed into an empty table returns true.
		return !dataError & dataComplete;
	}

}
