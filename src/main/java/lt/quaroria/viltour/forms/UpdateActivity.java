/*
 * Refreshes the app's local database tables and its stored image files from a remote server, while
 * showing progress dialogs. startUpdate checks connectivity and, on a non-Wi-Fi link, asks the
 * user to confirm first; openUpdateDialog then shows a spinner and starts a ProgressThread. That
 * thread reloads every table whose remote hash differs from the cached one, works out which images
 * to delete and which to download, downloads them under a horizontal progress bar, and finally
 * stores the last-update time. Worker steps report to the UI through progressDialogHandler
 * messages. The static canExecutingUpdate flag lets a pause, a cancel or a failure stop the work.
 */
package lt.quaroria.viltour.forms;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.StringTokenizer;

import lt.quaroria.viltour.R;
import lt.quaroria.viltour.common.CommonUtil;
import lt.quaroria.viltour.common.ExStoManager;
import lt.quaroria.viltour.db.DatabaseCaller;
import lt.quaroria.viltour.db.FormDataGetter;
import lt.quaroria.viltour.db.data.HashTableType;
import lt.quaroria.viltour.db.data.UserSettingsTableType;
import lt.quaroria.viltour.db.tables.BaseTable;
import lt.quaroria.viltour.db.tables.HashTable;
import lt.quaroria.viltour.db.tables.UserSettingsTable;

public class UpdateActivity extends TabbedActivity 
{
	/**
	 * Ids of the managed dialogs; DIALOG_UPDATE is never passed to showDialog and serves only as
	 * the message target for the horizontal bar.
	 */
	private final static int DIALOG_UPDATE_SPINNER = 0xBF; // 191
	private final static int DIALOG_UPDATE = 0xC0; // 192
	private final static int DIALOG_WARNING_WIFI = 0xC1; // 193
	
	// for halting the update process when the activity is paused, the update is cancelled or a
	// download fails
	private static volatile boolean canExecutingUpdate = false;
	
	/**
	 * Horizontal bar for image downloads; it is built in onCreateDialog together with the spinner
	 * and shown directly by the worker thread.
	 */
	private ProgressDialog progressDialog;
	private ProgressDialog progressDialogSpinner;

	private ProgressThread progressThread;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form_update);
		
    	loadHeader(R.color.magenta, null, R.string.menu_upd);
		loadRandomDecoImage();
		showLastUpdate();

		// Allows an update to run as soon as the screen is created, before any onResume.
		canExecutingUpdate = true;
	}
	
	// Define the Handler that receives messages from the thread and update the progress
    private final Handler progressDialogHandler = new Handler() 
    {
        // Applies one worker message to the dialog named by "progressDialogId"; absent keys leave
        // that dialog's text or progress unchanged.
        @Override
        public void handleMessage(Message msg) 
        {
        	super.handleMessage(msg);
        	if (msg != null)
        	{
        		Bundle b = msg.getData();
        		if (b != null)
        		{
        			String progressText = b.getString("progressText");
        			// Integer.MIN_VALUE marks "no progress value", matching what sendMessage
        			// leaves out.
        			int progressUpdated = b.getInt("progressUpdated", Integer.MIN_VALUE);
        			int progressDialogId = b.getInt("progressDialogId", Integer.MIN_VALUE);
        			if (progressDialogId == DIALOG_UPDATE_SPINNER)
        			{
        				if (progressText != null)
        					progressDialogSpinner.setMessage(progressText);
        			} else
        			if (progressDialogId == DIALOG_UPDATE && progressDialog != null)
        			{
        				if (progressText != null)
        					progressDialog.setMessage(progressText);
                    	if (Integer.MIN_VALUE != progressUpdated)
                    		progressDialog.setProgress(progressUpdated);
        			}
        		}
        	}
        }
    };
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Re-arms the flag that onPause cleared, so a later update can run.
		canExecutingUpdate = true;
	}
	
	@Override
	protected void onPause()
	{
		// The worker checks this before each image download, so leaving the screen stops it
		// between files.
		canExecutingUpdate = false;
		super.onPause();
	}
	
	@Override
	protected void onDestroy()
	{
		progressThread = null;
		progressDialog = null;
		canExecutingUpdate = false;
		super.onDestroy();
	}
	
    @Override
    protected Dialog onCreateDialog(int id) 
    {
        Dialog dialog;
        switch (id) 
        {
            case DIALOG_UPDATE_SPINNER:
                // Android builds a managed dialog only on the first showDialog for an id, so this
                // case also creates the horizontal dialog once and reuses both afterwards.
                progressDialog = new ProgressDialog(this);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Preparing for download...");
                progressDialog.setButton("Cancel", new DialogInterface.OnClickListener() 
                {
                	@Override
                    public void onClick(DialogInterface dialog, int whichButton) 
                	{
                		// Only clears the flag; the running download loop notices it at its next
                		// image and stops.
                		canExecutingUpdate = false;
                    }
                });

                progressDialogSpinner = new ProgressDialog(this);
                progressDialogSpinner.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialogSpinner.setCancelable(false);
                progressDialogSpinner.setMessage("Preparing for download...");
                return progressDialogSpinner;
            case DIALOG_WARNING_WIFI:
            	// Shown when the connection is not Wi-Fi; OK continues with the same update path
            	// that the Wi-Fi case takes directly.
            	return new AlertDialog.Builder(UpdateActivity.this)
                	.setIcon(R.drawable.icons_0018)
                	.setTitle(R.string.update_text)
                	.setPositiveButton("OK", new DialogInterface.OnClickListener() 
                	{
                		@Override
                		public void onClick(DialogInterface dialog, int which) 
                		{
                			openUpdateDialog();
                		}
                	})
                	.setNegativeButton("Cancel", null)
                	.create();
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }
	
	public void startUpdate(View view)
	{
		// No connection ends here with a message, and no dialog or thread is started.
		if (!CommonUtil.isInternetOn(this))
		{
			CommonUtil.showMessageLong(this, getResources()
					.getString(R.string.no_internet_text));
		}
		else
		{
			if (CommonUtil.isInternetWifiOn(this))
			{
				openUpdateDialog();
			}
			else
			{
				// show alert that the wifi isn't open
				showDialog(DIALOG_WARNING_WIFI);
			}
		}
	}
	
	private void openUpdateDialog()
	{
		// The spinner is reused across updates, so its text is reset from the last table name to
		// the opening message.
		if (progressDialogSpinner != null)
			progressDialogSpinner.setMessage("Preparing for download...");
		showDialog(DIALOG_UPDATE_SPINNER);
		
		// All network and database work runs off the UI thread and reports back only through the
		// handler.
		progressThread = new ProgressThread(progressDialogHandler);
		progressThread.start();
	}
	
	// renew the data of tables whose hash differs from the cached one
	private void updateDbData(Handler progressDialogHandler)
	{
		DatabaseCaller dbCaller = DatabaseCaller.getInstance(this);
		
		// first get cached hash values
		ArrayList<HashTableType> cachedHashList = HashTable.getAllData(dbCaller.getReadDB());
		
		// the hash table maybe is empty, so lets load it
		if (cachedHashList.size() == 0)
		{
			// first time loading, get default data
			dbCaller.firstTimeLoading();
			
			// retry to get hash list
			cachedHashList = HashTable.getAllData(dbCaller.getReadDB());
		}
		
		BufferedReader in = null;
		SQLiteDatabase db = null;
		try
		{
			// Each line of the response is read as "TABLE_NAME,hash".
			URL url = new URL("http://content.example/data/hash");
			in = new BufferedReader(new InputStreamReader(url.openStream()), 1024);
			
			db = dbCaller.getWriteDB();
			// Every table reload and hash write shares one transaction.
			db.beginTransaction();
			BaseTable table;
			
			String line, tableName, tableHash, displayName;
			StringTokenizer stringTokenizer;
			int hashValid;
			while ((line = in.readLine()) != null)
			{
				stringTokenizer = new StringTokenizer(line, ",");
				tableName = CommonUtil.getString(stringTokenizer);
				tableHash = CommonUtil.getString(stringTokenizer);
				
				// Result 1 skips the table, -1 means no cached row so one is inserted, and 0 means
				// the cached row is updated.
				hashValid = DatabaseCaller.isHashValid(cachedHashList, tableName, tableHash);
				if (hashValid == 1)
				{
					// the hash is same
					// no updates are needed
				}
				else
				{
					// For example, "TOUR_ROUTES" is shown as "Updating tour routes".
					displayName = tableName.toLowerCase().replace("_", " ");
					sendMessage(progressDialogHandler, "Updating " + displayName, Integer.MIN_VALUE, DIALOG_UPDATE_SPINNER);

					table = dbCaller.getTable(tableName);
					if (table == null)
					{
						// unknown table, nothing to update
					}
					else
					{
						Log.d("DataRenew", "Table " + tableName.toUpperCase() + " will be updated.");
						// update data inside one table
						if (table.updateTableData(db, null))
						{
							Log.d("DataRenew", "Table " + tableName.toUpperCase() + " updated successfully.");
							
							// the data of table is inserted successfully
							HashTableType hashType = new HashTableType(tableName, tableHash);
							// The hash is written only after its table reloaded successfully, so a
							// table that failed keeps its old hash and is tried again on the next
							// update.
							if (hashValid == -1)
							{
								// put new hash
								Log.d("DataRenew", "Table hash will be inserted");
								HashTable.insert(db, hashType);
							}
							else
							if (hashValid == 0)
							{
								// update hash
								Log.d("DataRenew", "Table hash will be updated");
								HashTable.update(db, hashType);
							}
						}
						else
						{
							Log.w("Warning", "Some data was not renewed");
						}
					}
				}
			}
			// Reached only if the whole hash list was read without an I/O error.
			db.setTransactionSuccessful();
		}
		catch (MalformedURLException e) 
		{
			Log.e("TableLoader Error", "MalformedURLException exception (" + e.getMessage() + ").");
			CommonUtil.showMessageOnUiThread(this, "Uploading data failed");
			// Clearing the flag suppresses the image downloads and the success message.
			canExecutingUpdate = false;
		} 
		catch (IOException e) 
		{
			Log.e("TableLoader Error", "Input/output exception (" + e.getMessage() + ").");
			CommonUtil.showMessageOnUiThread(this, "Uploading data failed");
			canExecutingUpdate = false;
		}
		finally
		{
			// ends the transaction on a failure too; only a finished read is committed
			if (db != null)
				db.endTransaction();
			CommonUtil.closeBufferedReader(in);
			dbCaller.closeAllDB();
		}
	}
	
	private ArrayList<String> getNewImageList()
	{
		DatabaseCaller dbCaller = DatabaseCaller.getInstance(this);
		
		// get image list from DB
		ArrayList<String> dbImages = FormDataGetter.getPhotoNames(dbCaller.getReadDB());
		// The image diff is computed against whatever the database holds after the table refresh
		// that ran before this call.
		dbCaller.closeAllDB();
		Log.d("UpdateActivity.getNewImageList", "Get image count from DB " + dbImages.size());
		
		// get existing image list from SDCARD
		HashSet<String> stoImgList = ExStoManager.getAppImgFileList();
		Log.d("UpdateActivity.getNewImageList", "Get image count from SDCARD " + stoImgList.size());
		
		// all images from HashSet will be deleted;
		// all images from ArrayList will be downloaded
		ArrayList<String> needToAdd = new ArrayList<String>();
		
		// Example: database images [a, b, c] and stored files {b, d} give [a, c] to download and
		// leave {d} in the set to delete.
		for (String newImg : dbImages)
		{
			if (stoImgList.contains(newImg))
			{
				// the image is already downloaded, no need to download
				stoImgList.remove(newImg);
			}
			else
			{
				// the image is not on SD card
				Log.d("UpdateActivity.getNewImageList", "Image " + newImg + " will be added");
				needToAdd.add(newImg);
			}
		}
		
		Log.d("UpdateActivity.getNewImageList", "Will be deleted " + stoImgList.size() + " images");
		// The set now holds only files that no database row names.
		ExStoManager.removeAppImgFiles(stoImgList);
		
		Log.d("UpdateActivity.getNewImageList", "Will be added " + needToAdd.size() + " images");
		return needToAdd;
	}
	
	private void downloadNewImages(Handler progressDialogHandler, final ArrayList<String> newImages)
	{
		if (newImages.size() > 0)
		{
			Display display = getWindowManager().getDefaultDisplay();
			// The screen width selects the remote photo directory through getPhotosUrlDir.
			int width = display.getWidth();
			
			try 
			{
				final String urlDir = CommonUtil.getPhotosUrlDir(width);
				Log.d("UpdateActivity.downloadNewImages", "Get photos from " + urlDir);
				int progressNumber = 0;
				for (String imgName : newImages)
				{
					// Checked before each file, so a pause or cancel lets the file already
					// downloading finish and stops the loop at the next one.
					if (!canExecutingUpdate)
						return;
					
					progressNumber++;
					
					// progressNumber counts from 1 to the list size, matching the bar maximum set
					// in ProgressThread.
					sendMessage(progressDialogHandler, "Updating images", progressNumber, DIALOG_UPDATE);
					
					long bytesRead = ExStoManager.downloadImageToAppImg(urlDir, imgName);
					Log.d("UpdateActivity.downloadNewImages", "Downloaded photo " + imgName + "(" + bytesRead + " bytes)");
				}
			} 
			catch (IOException e) 
			{
				Log.e("UpdateActivity.downloadNewImages", "error: " + e.getMessage());
				CommonUtil.showMessageOnUiThread(this, "Uploading image failed");
				canExecutingUpdate = false;
			}
			catch (Exception e) 
			{
				Log.e("UpdateActivity.downloadNewImages", "error: " + e.getMessage());
				CommonUtil.showMessageOnUiThread(this, "Uploading image failed");
				canExecutingUpdate = false;
			}
		}
	}
	
    private void sendMessage(Handler progressDialogHandler, String progressText, int progressUpdated, int progressDialogId)
    {
    	Message msg = progressDialogHandler.obtainMessage();
    	Bundle b = new Bundle();
    	
    	b.putInt("progressDialogId", progressDialogId);
    	
    	// Empty text and the MIN_VALUE sentinel are left out of the bundle, so the handler keeps
    	// what the dialog already shows.
    	if (!CommonUtil.isEmpty(progressText))
    		b.putString("progressText", progressText);

    	if (Integer.MIN_VALUE != progressUpdated)
    		b.putInt("progressUpdated", progressUpdated);
    	
    	msg.setData(b);
    	progressDialogHandler.sendMessage(msg);
    }
	
	private class ProgressThread extends Thread 
	{
		private Handler progressHandler;
		
		ProgressThread(Handler progressHandler) 
		{
			this.progressHandler = progressHandler;
		}

		@Override
		public void run()
		{
			// kept here, as onDestroy clears the field while this thread may still run
			final ProgressDialog progressDialog = UpdateActivity.this.progressDialog;

			// if the activity wasn't paused, do the update
			if (canExecutingUpdate)
				updateDbData(progressHandler);

			// The image folders are created before the diff, so it can list them and the downloads
			// can write into them.
			ExStoManager.createAppDir();
			ExStoManager.createAppImgDir();
			
			// The diff runs, and stale files are deleted, even when the database step was skipped.
			final ArrayList<String> newImageList = getNewImageList();
			
			// The maximum is at least 1 so that an empty list still gives a valid bar; with 0
			// images the bar is set up but never shown.
			progressDialog.setMax(Math.max(1, newImageList.size()));
			progressDialog.setProgress(0);
			
			runOnUiThread(new Runnable()
			{
				@Override
				public void run() 
				{
					// Swaps the spinner for the horizontal bar on the UI thread before the
					// downloads start posting progress.
					if (newImageList.size() > 0)
						progressDialog.show();
					if (progressDialogSpinner != null && progressDialogSpinner.isShowing())
						progressDialogSpinner.dismiss();
				}
			});
			
			// stops early if the activity gets paused
			downloadNewImages(progressHandler, newImageList);
			
			// dismissed on the UI thread, after the show posted above
			runOnUiThread(new Runnable()
			{
				@Override
				public void run() 
				{
					// Checked because with no new images the bar was never shown.
					if (progressDialog.isShowing())
						progressDialog.dismiss();
				}
			});
			
			// The flag is still set only if nothing was paused, cancelled or failed, so only a
			// complete run records a new last-update time.
			if (canExecutingUpdate)
			{
				runOnUiThread(new Runnable()
				{
					@Override
					public void run() 
					{
						CommonUtil.showMessageOnUiThread(UpdateActivity.this, "Updated successfully");
						
						DatabaseCaller dbCaller = DatabaseCaller.getInstance(UpdateActivity.this);
						// The timestamp is stored before showLastUpdate reads it back to refresh
						// the label.
						UserSettingsTable.insertOrUpdate(
								dbCaller.getWriteDB(), 
								new UserSettingsTableType(UserSettingsTable.KEY_LAST_UPDATE, CommonUtil.now()));
						dbCaller.closeAllDB();
						
						showLastUpdate();
					}
				});
			}
			
			// reset the flag for the next update
			canExecutingUpdate = true;
		}
	}

	private void showLastUpdate()
	{
		DatabaseCaller dbCaller = DatabaseCaller.getInstance(this);
		String lastUpdate = UserSettingsTable.getData(dbCaller.getReadDB(), UserSettingsTable.KEY_LAST_UPDATE);
		dbCaller.closeAllDB();
		
		TextView lastUpdateText = (TextView) findViewById(R.id.updateLastUpdate);
		// The label stays hidden until the first successful update has stored a time.
		if (lastUpdate != null)
		{
			lastUpdateText.setText("Last update: " + lastUpdate);
			lastUpdateText.setVisibility(View.VISIBLE);
		}
		else
		{
			// INVISIBLE rather than GONE keeps the label's space in the layout.
			lastUpdateText.setVisibility(View.INVISIBLE);
		}
	}
}
