package lt.quaroria.viltour.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import lt.quaroria.viltour.R;
import lt.quaroria.viltour.db.data.HashTableType;
import lt.quaroria.viltour.db.tables.BaseTable;
import lt.quaroria.viltour.db.tables.CategoriesTable;
import lt.quaroria.viltour.db.tables.ConfigTable;
import lt.quaroria.viltour.db.tables.EventsTable;
import lt.quaroria.viltour.db.tables.HashTable;
import lt.quaroria.viltour.db.tables.ObjectsCategoriesTable;
import lt.quaroria.viltour.db.tables.ObjectsPhotosTable;
import lt.quaroria.viltour.db.tables.ObjectsTable;
import lt.quaroria.viltour.db.tables.RecordsAudioTable;
import lt.quaroria.viltour.db.tables.RecordsVideoTable;
import lt.quaroria.viltour.db.tables.TextsTable;
import lt.quaroria.viltour.db.tables.UserFavoritesTable;
import lt.quaroria.viltour.db.tables.UserSettingsTable;

/**
 * Class for handling all access to the database
 */
public class DatabaseCaller
{
	/**
	 * Static, so all instances share one map; every constructor call replaces each entry with a
	 * fresh table object under the same key.
	 */
	private static HashMap<String, BaseTable> tableList = new HashMap<String, BaseTable>();	
	private static DatabaseCaller instance; //Singleton instance
	
	private DatabaseCreator databaseCreator = null;
	private Context theContext;
	private SQLiteDatabase dbRead = null;
	private SQLiteDatabase dbWrite = null;
		
	/**
	 * Constructor, loads "databaseCreator" and "tableList"
	 * 
	 * @param applicationContext Android application context
	 */
	public DatabaseCaller(Context applicationContext) {
		databaseCreator = new DatabaseCreator(applicationContext);
		theContext = applicationContext;
		loadTables();
	}
	
	/**
	 * Singleton object
	 * 
     * @param applicationContext Android application context
	 *
	 */
	public static DatabaseCaller getInstance(Context applicationContext)
	{
		// Only the first call creates the instance. Later calls return it and ignore their
		// argument.
		if(instance == null) {
			instance = new DatabaseCaller(applicationContext);
		}
		
		return instance;
	}
	
	/**
	 * Add tables of application to "tableList" list
	 *
	 */
	private void loadTables()
	{
		tableList.put("categories", new CategoriesTable());
		tableList.put("config", new ConfigTable());
		tableList.put("hash", new HashTable());
		tableList.put("events", new EventsTable());
		tableList.put("objects_categories", new ObjectsCategoriesTable());
		tableList.put("objects_photos", new ObjectsPhotosTable());
		tableList.put("objects", new ObjectsTable());
		tableList.put("records_audio", new RecordsAudioTable());
		tableList.put("records_video", new RecordsVideoTable());
		tableList.put("texts", new TextsTable());
		tableList.put("user_favorites", new UserFavoritesTable());
		tableList.put("user_settings", new UserSettingsTable());		
	}
	
	/**
	 * Check if new hash of some table is same as old one for future update processes
	 * 
	 * @param currentHashList Local hash list (name, hash) 
	 * @param newHashName New version of changed table name
	 * @param newHashValue New version data hash
	 * @return -1: If hash name did not found on list; 1: If hash is same; 0: If hash has changed
	 */
	public static int isHashValid(ArrayList<HashTableType> currentHashList, String newHashName, String newHashValue)
	{
		// Stays -1 when the list is empty or no entry has the given name.
		int returnStatus = -1;
		
		for (HashTableType hashListLine : currentHashList) {
			// newHashName must not be null. Names are compared exactly and are case-sensitive.
			if(newHashName.equals(hashListLine.getName())) {
				if(newHashValue.equals(hashListLine.getHash()))
					returnStatus = 1;
				else
					returnStatus = 0;
				
				// Stops at the first entry with the name, so any later duplicates are never
				// checked.
				break;
			}
		}
		
		return returnStatus;
	}
		
	/**
	 * Load content of all relevant tool tables to database. Use only when application
	 * starts for first time on device. In that case, table creation is done in
	 * "databaseCreator" onCreate() call, but content is added in tableList
	 * tables one by one.
	 * 
	 */
	public void firstTimeLoading()
	{
		// Taken through getWriteDB so the field holds this same handle, and closeAllDB closes it
		// at the end.
		SQLiteDatabase dbWrite = getWriteDB();
		dbWrite.beginTransaction();
		
		// Each alias must match a key in loadTables, because getTable returns null for unknown
		// names.
		getTable("categories").updateTableData(dbWrite, theContext.getResources().openRawResource(R.raw.categories));
		getTable("events").updateTableData(dbWrite, theContext.getResources().openRawResource(R.raw.events));
		getTable("objects_categories").updateTableData(dbWrite, theContext.getResources().openRawResource(R.raw.objects_categories));
		getTable("objects_photos").updateTableData(dbWrite, theContext.getResources().openRawResource(R.raw.objects_photos));
		getTable("objects").updateTableData(dbWrite, theContext.getResources().openRawResource(R.raw.objects));
		getTable("records_audio").updateTableData(dbWrite, theContext.getResources().openRawResource(R.raw.records_audio));
		getTable("records_video").updateTableData(dbWrite, theContext.getResources().openRawResource(R.raw.records_video));
		getTable("texts").updateTableData(dbWrite, theContext.getResources().openRawResource(R.raw.texts));
		// Config and the user tables get no content here and stay as onCreate left them.
		getTable("hash").updateTableData(dbWrite, theContext.getResources().openRawResource(R.raw.hash));
		
		// All nine loads commit together in endTransaction. Without this call, endTransaction
		// rolls them all back.
		dbWrite.setTransactionSuccessful();
		dbWrite.endTransaction();
		
		closeAllDB();
	}
	
	/**
	 * Getting the database table instance
	 * 
	 * @param tableAlias Name of the table to get
	 * @return Table instance as "BaseTable", or "null" 
	 */
	public BaseTable getTable(String tableAlias)
	{
		BaseTable tableInfo = null;
	
		if(tableList.containsKey(tableAlias)) {
			tableInfo = tableList.get(tableAlias);
		} else {
			// An unknown alias only logs a warning. The caller gets null and must check it.
			Log.w("TableLoader", "Table " + tableAlias + " not registered in application");
		}
		
		return tableInfo;
	}	
	
	/**
	 * Get readable database, opening it if it is not open
	 *
	 */
	public SQLiteDatabase getReadDB(){
		// Reopens after closeAllDB, or when the handle was closed elsewhere.
		if(dbRead == null || !dbRead.isOpen()) {
			dbRead = databaseCreator.getReadableDatabase();
		}

		return dbRead;
	}
	
	/**
	 * Get writable database, opening it if it is not open
	 *
	 */
	public SQLiteDatabase getWriteDB(){
		if(dbWrite == null || !dbWrite.isOpen()) {
			dbWrite = databaseCreator.getWritableDatabase();
		}
		
		return dbWrite;
	}
	
	/**
	 * Close all open database objects
	 *
	 */
	public void closeAllDB(){
		// SQLiteOpenHelper may return the same object for reads and writes. Closing dbRead can
		// then leave dbWrite closed but non-null, which getWriteDB's isOpen check covers.
		if(dbRead != null && dbRead.isOpen()) {
			dbRead.close();
			// Reset to null so the next getter opens a new handle.
			dbRead = null;
		}
		
		if(dbWrite != null && dbWrite.isOpen()) {
			dbWrite.close();
			dbWrite = null;
		}
	}
	
}
