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
import lt.quaroria.viltour.db.data.RecordsAudioTableType;

/** Table class for table RECORDS_AUDIO. */
public class RecordsAudioTable extends BaseTable {
	/**
	 * Table specific constants
	 */
	public static final String TABLE_NAME = "records_audio";
	/**
	 * Column order must match the bind order in insert and the cIndex positions in getAllData,
	 * because both work by position.
	 */
	public static final String[] TABLE_COLUMNS = { "_id", "_object_id", "_url" };
	public static final String[] TABLE_COLUMN_TYPES = { "INTEGER", "INTEGER", "TEXT" };
	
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
	public static void insert(SQLiteDatabase db, RecordsAudioTableType data) {
		// Values are bound by position: the generated statement gets only the table name and value
		// count, so this order must follow TABLE_COLUMNS.
		Object[] binds = { data.getId(), data.getObjectId(), data.getUrl() };
		db.execSQL(generateInsertStatement(TABLE_NAME, binds.length), binds);
	}
	/** Deletes all data from the table. */
	public static void delete(SQLiteDatabase db) {
		db.delete(TABLE_NAME, null, null);
	}
	
	/** Gets all data from table. */
	public static ArrayList<RecordsAudioTableType> getAllData(SQLiteDatabase db) {
		ArrayList<RecordsAudioTableType> typeList = new ArrayList<RecordsAudioTableType>();
		Cursor c = null;
		try {
			c = db.query(TABLE_NAME, TABLE_COLUMNS, null, null, null, null, null);
			
			int[] cIndex = new int[TABLE_COLUMNS.length];
			for (int i = 0; i < cIndex.length; i++) {
				// Indices are resolved once before the loop. getColumnIndexOrThrow throws if a
				// column is missing from the result.
				cIndex[i] = c.getColumnIndexOrThrow(TABLE_COLUMNS[i]);
			}
			
			// If table has values
			if (c.moveToFirst()) {
				do {
					RecordsAudioTableType data = new RecordsAudioTableType();
					data.setId(c.getInt(cIndex[0]));
					data.setObjectId(c.getInt(cIndex[1]));
					data.setUrl(c.getString(cIndex[2]));

					typeList.add(data);
				} while (c.moveToNext());
			}
		} finally {
			closeCursor(c);
		}

		return typeList;
	}
	
	/** Fetch new data for the table. */
	// Updated data sample:
	// 1,3,sound1.mp3
	// 2,3,sound2.mp3
	private ArrayList<RecordsAudioTableType> getDataListFromService(InputStream fileStream) {
		
		ArrayList<RecordsAudioTableType> dataList = new ArrayList<RecordsAudioTableType>();
		String line;
		
		BufferedReader reader = null;
		try {
			// A null stream means rows are read from the service under this table's name.
			if (fileStream != null){
				reader = new BufferedReader(new InputStreamReader(fileStream), 1024);
			} else {
				reader = CommonUtil.getBufferedReaderFromService(TABLE_NAME);
			}
			
			while ((line = reader.readLine()) != null) {
				// StringTokenizer merges consecutive commas, so an empty field shifts later values
				// left. A comma inside the URL splits it.
				StringTokenizer st = new StringTokenizer(line, ",");
				RecordsAudioTableType data = new RecordsAudioTableType();

				data.setId(CommonUtil.getInt(st));
				data.setObjectId(CommonUtil.getInt(st));
				data.setUrl(CommonUtil.getString(st));
				dataList.add(data);

				// Debug if not all tokens were parsed, should never print if table columns are defined correctly.
				if (st.hasMoreTokens())
					Log.w(this.getClass().getName() + " parsing", "Not all row fetched (id=" + data.getObjectId() + "). Left element \"" + st.nextToken() + "\".");
			}
			return dataList;
		} catch (IOException ioe) {
			Log.e("IOException", "HashTable getDataFromService error:" + ioe.getMessage());
		} finally {
			CommonUtil.closeBufferedReader(reader);
		}
		// Null is returned only when reading throws IOException, and callers treat it as a
		// failure. Zero lines give an empty list.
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
			ArrayList<RecordsAudioTableType> dataList = getDataListFromService(fileStream);
			
			// The old rows are deleted only after a successful read, so a failed read leaves the
			// table as it was.
			if (dataList == null) {
				ret = false;
			} else {
				// Clear old data.
				RecordsAudioTable.delete(db);

				int inserted = 0, failed = 0;
				// Put new data to table one by one.
				for (RecordsAudioTableType d : dataList) {
					// Each row is caught on its own, so one bad row does not stop the rest. The
					// rest are kept, but the result becomes false.
					try {
						RecordsAudioTable.insert(db, d);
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
			// This also catches exceptions other than IOException thrown while parsing lines.
			// Those happen before the delete, so the table is left unchanged.
			Log.e("Error", e.getMessage());
			ret = false;
		}
		return ret;
	}
}
