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
import lt.quaroria.viltour.db.data.TextsTableType;

/** Table class for table TEXTS. */
public class TextsTable extends BaseTable {
	/**
	 * Table specific constants
	 */
	public static final String TABLE_NAME = "texts";
	/**
	 * Column order must match the bind order in insert and the cIndex positions in getData,
	 * because both work by position.
	 */
	public static final String[] TABLE_COLUMNS = { "_id", "_key", "_title", "_text" };
	public static final String[] TABLE_COLUMN_TYPES = { "INTEGER", "TEXT", "TEXT", "TEXT" };
	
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
	public static void insert(SQLiteDatabase db, TextsTableType data) {
		Object[] binds = { data.getId(), data.getKey(), data.getTitle(), data.getText() };
		db.execSQL(generateInsertStatement(TABLE_NAME, binds.length), binds);
	}
	/** Deletes all data from the table. */
	public static void delete(SQLiteDatabase db) {
		db.delete(TABLE_NAME, null, null);
	}
	
	/** Gets specific data from table. */
	public static TextsTableType getData(SQLiteDatabase db, String key) {
		TextsTableType data = null;
		Cursor c = null;
		try {
			// The key is passed as a bound argument rather than concatenated into the selection.
			c = db.query(TABLE_NAME, TABLE_COLUMNS, TABLE_COLUMNS[1] + "=?", new String[] { key }, null, null, null);

			int[] cIndex = new int[TABLE_COLUMNS.length];
			for (int i = 0; i < cIndex.length; i++) {
				cIndex[i] = c.getColumnIndexOrThrow(TABLE_COLUMNS[i]);
			}

			// If table has values
			if (c.moveToFirst()) {
				data = new TextsTableType();
				data.setId(c.getInt(cIndex[0]));
				data.setKey(c.getString(cIndex[1]));
				data.setTitle(c.getString(cIndex[2]));
				data.setText(c.getString(cIndex[3]));
			}
		} finally {
			closeCursor(c);
		}
		return data;
	}
	
	/** Fetch new data for the table. */
	// Updated data sample:
	// 1,sas_key,Beispielwerk,"Ziemos ambasadorius" jau antri gadyncia kvieczia ar Vilniuscia kuria?#nDaj?
	private ArrayList<TextsTableType> getDataListFromService(InputStream fileStream) {
		
		ArrayList<TextsTableType> dataList = new ArrayList<TextsTableType>();
		String line;
		
		BufferedReader reader = null;
		try {
			// A null stream means rows are read from the service under this table's name.
			if (fileStream != null){
				reader = new BufferedReader(new InputStreamReader(fileStream), 1024);
			} else {
				reader = CommonUtil.getBufferedReaderFromService(TABLE_NAME);
			}
			
			while ((line = readRecordLine(reader)) != null) {
				// Id, key and title are each one comma-separated token, so they cannot contain a
				// comma themselves. The text is read last, through getText.
				StringTokenizer st = new StringTokenizer(line, ",");
				TextsTableType data = new TextsTableType();

				data.setId(CommonUtil.getInt(st));
				data.setKey(CommonUtil.getString(st));
				data.setTitle(CommonUtil.getString(st));
				data.setText(CommonUtil.getText(st));

				dataList.add(data);

				// Debug if not all tokens were parsed, should never print if table columns are defined correctly.
				if (st.hasMoreTokens())
					Log.w(this.getClass().getName() + " parsing", "Not all row fetched (id=" + data.getId() + "). Left element \"" + st.nextToken() + "\".");
			}
			
			return dataList;
		} catch (IOException ioe) {
			Log.e("IOException", "HashTable getDataFromService error:" + ioe.getMessage());
		} finally {
			CommonUtil.closeBufferedReader(reader);
		}
		// Null is returned only when reading throws IOException. Zero records give an empty list.
		return null;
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
		boolean ret = true;
		try {
			// Attempt to fetch data from server.
			ArrayList<TextsTableType> dataList = getDataListFromService(fileStream);
			
			// The old rows are deleted only after a successful read, so a failed read leaves the
			// table as it was.
			if (dataList == null) {
				ret = false;
			} else {
				// Clear old data.
				TextsTable.delete(db);

				int inserted = 0, failed = 0;
				// Put new data to table one by one.
				for (TextsTableType d : dataList) {
					// Each row is caught on its own. The other rows are kept, but the result
					// becomes false.
					try {
						TextsTable.insert(db, d);
						inserted++;
					} catch (Exception e) {
						Log.e("Error", e.getMessage());
						Log.e("Error data", d.toString());
						ret = false;
						failed++;
					}
				}
				Log.i("dataUpdate", "Table: " + TABLE_NAME + ", inserted: " + inserted + ", failed: " + failed);
			}
		} catch (Exception e) {
			// This also catches exceptions other than IOException thrown while parsing. Those
			// happen before the delete, so the table is left unchanged.
			Log.e("Error", e.getMessage());
			ret = false;
		}
		return ret;
	}
}
