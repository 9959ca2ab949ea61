package lt.quaroria.viltour.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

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
 * Class for creating all tables of database and updating content from one version to other
 */
public class DatabaseCreator extends SQLiteOpenHelper
{
	private static final String DATABASE_NAME = "viltour.db"; // Database file name
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on devices with an older file. That wipes
	 * every table, including user favorites and settings.
	 */
	private static final int DATABASE_VERSION = 2; // Current database version
	
	/**
	 * Constructor to create instance of one database object
	 * 
	 * @param applicationContext Android application context
	 */	
	public DatabaseCreator(Context applicationContext) 
	{
		// A null factory means the default cursor implementation is used.
		super(applicationContext, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Call to create all tables one by one
	 * 
	 * @param database Link to opened database object
	 */	
	@Override
	public void onCreate(SQLiteDatabase database) 
	{
		// Runs only when the database file does not exist yet. The tables are created empty, and
		// content comes later from DatabaseCaller.firstTimeLoading.
		database.execSQL(CategoriesTable.getCreateTableString());
		database.execSQL(ConfigTable.getCreateTableString());
		database.execSQL(EventsTable.getCreateTableString());
		database.execSQL(HashTable.getCreateTableString());
		database.execSQL(ObjectsCategoriesTable.getCreateTableString());
		database.execSQL(ObjectsPhotosTable.getCreateTableString());
		database.execSQL(ObjectsTable.getCreateTableString());
		database.execSQL(RecordsAudioTable.getCreateTableString());
		database.execSQL(RecordsVideoTable.getCreateTableString());
		database.execSQL(TextsTable.getCreateTableString());
		database.execSQL(UserFavoritesTable.getCreateTableString());
		database.execSQL(UserSettingsTable.getCreateTableString());
	}
	
	/**
	 * Call to upgrade all tables by one when new version of the database is used
	 * 
	 * @param database Link to opened database object
	 * @param oldVersion Identification of the database version which is currently used
	 * @param newVersion Identification of the database version which will be used after upgrade
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) 
	{
		Log.w(
				"DatabaseCreator upgrade", 
				"Upgrading database from version " +
				oldVersion + " to version " +
				newVersion + ". All data will be lost."
			);
		
		// The user tables are dropped as well, so favorites and settings do not survive an
		// upgrade.
		database.execSQL(CategoriesTable.getDropTableString());
		database.execSQL(ConfigTable.getDropTableString());
		database.execSQL(EventsTable.getDropTableString());
		database.execSQL(HashTable.getDropTableString());
		database.execSQL(ObjectsCategoriesTable.getDropTableString());
		database.execSQL(ObjectsPhotosTable.getDropTableString());
		database.execSQL(ObjectsTable.getDropTableString());
		database.execSQL(RecordsAudioTable.getDropTableString());
		database.execSQL(RecordsVideoTable.getDropTableString());
		database.execSQL(TextsTable.getDropTableString());
		database.execSQL(UserFavoritesTable.getDropTableString());
		database.execSQL(UserSettingsTable.getDropTableString());
		
		// Rebuilds the current schema with empty tables. Content is not reloaded here.
		onCreate(database);
	}
}
