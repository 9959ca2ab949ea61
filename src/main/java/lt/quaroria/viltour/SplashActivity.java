/*
 * Launches the app. It counts the hash table's rows on the UI thread, and zero rows means a first
 * start. The slow bundled-data load then runs on a worker thread. Only when that load returns does
 * the worker hop back to the UI thread to open MainActivity, so the home screen never opens on a
 * half-filled database.
 */
package lt.quaroria.viltour;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import lt.quaroria.viltour.common.CommonUtil;
import lt.quaroria.viltour.db.DatabaseCaller;
import lt.quaroria.viltour.db.tables.HashTable;

/**
 * The launcher: shows the splash, loads the bundled data on the first start (while the hash table
 * is still empty), then opens the home screen.
 */
public class SplashActivity extends Activity {

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        final DatabaseCaller dbCaller = DatabaseCaller.getInstance(this);
        final boolean firstStart = HashTable.getRecordCount(dbCaller.getReadDB()) == 0;
        // The connections opened for the count are closed before the worker thread uses the same
        // DatabaseCaller for the load.
        dbCaller.closeAllDB();

        if (firstStart) {
            CommonUtil.showMessageLong(this, getResources().getString(R.string.first_load));
        }

        // The loading runs off the UI thread so that the splash stays on screen meanwhile.
        new Thread() {
            @Override
            public void run() {
                if (firstStart) {
                    dbCaller.firstTimeLoading();
                }
                runOnUiThread(new Runnable() {
                    public void run() {
                        startActivity(new Intent(SplashActivity.this, MainActivity.class));
                        // finish removes the splash from the back stack, so Back on the home
                        // screen leaves the app instead of returning here.
                        finish();
                    }
                });
            }
        }.start();
    }
}
