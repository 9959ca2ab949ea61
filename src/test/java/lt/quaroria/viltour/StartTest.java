/*
 * Checks the first and later starts of the app through its splash screen. The first start shows
 * the first-load toast and fills the database from the bundled data. It also logs the analytics
 * session and lays out the ten home menu rows in a fixed order. A second start within the same
 * test finds the data already loaded and moves on to MainActivity without a toast.
 */
package lt.quaroria.viltour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.LinearLayout;

import java.util.Arrays;

import lt.quaroria.viltour.db.DatabaseCaller;
import lt.quaroria.viltour.db.tables.CategoriesTable;
import lt.quaroria.viltour.db.tables.HashTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    @Test
    public void firstStartLoadsTheBundledDataAndOpensTheHomeScreen() {
        MainActivity main = startApp();

        assertEquals(string(R.string.first_load), ShadowToast.getTextOfLatestToast());
        SQLiteDatabase db = DatabaseCaller.getInstance(main).getReadDB();
        // Eight hash records come from the bundled data; the later-start test expects the same
        // count, so a second start adds none.
        assertEquals(8, HashTable.getRecordCount(db));
        assertFalse(CategoriesTable.getTopCategories(db).isEmpty());

        // Index 0 is the first log under that tag, the session start for the home screen.
        assertEquals("Session started for MainActivity", ShadowLog.getLogsForTag("FlurryAgent").get(0).msg);
        LinearLayout rows = (LinearLayout) main.findViewById(R.id.mainLayoutId);
        // Ten rows, whose order below also fixes the indices that homeRow uses in the other tests.
        assertEquals(10, rows.getChildCount());
        assertEquals(Arrays.asList(string(R.string.menu_vcc), string(R.string.menu_exp), string(R.string.menu_eve),
                string(R.string.menu_tinf), string(R.string.menu_map), string(R.string.menu_near), string(R.string.menu_fav),
                string(R.string.menu_about), string(R.string.menu_search), string(R.string.menu_upd)), texts(rows));
    }

    @Test
    public void laterStartOpensTheHomeScreenWithoutLoading() {
        startApp();
        // Clears the first start's toast, so the assertion below sees only toasts from the second
        // start.
        ShadowToast.reset();

        // Built directly rather than through startApp, because only the intent the splash starts
        // is checked here.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = waitForStartedActivity(splash);

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(8, HashTable.getRecordCount(DatabaseCaller.getInstance(splash).getReadDB()));
    }
}
