/*
 * Tests the Near me list and Favorites against the bundled data, with the device's last known
 * location either set to one fixed point or left unset. Near me lists the objects within the saved
 * range, nearest first. Its range dialog saves the chosen range in metres to user settings and
 * reloads the list. Favorites lists each favourite object with its distance, and its edit mode
 * deletes favourites until the empty text shows.
 */
package lt.quaroria.viltour.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import lt.quaroria.viltour.AppTest;
import lt.quaroria.viltour.MainActivity;
import lt.quaroria.viltour.R;
import lt.quaroria.viltour.db.DatabaseCaller;
import lt.quaroria.viltour.db.tables.UserFavoritesTable;
import lt.quaroria.viltour.db.tables.UserSettingsTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class NearMeFavoritesTest extends AppTest {

    /**
     * The visible texts of the list, which come as one title followed by one distance for each
     * object.
     */
    private static List<String> rows(TabbedActivity form) {
        return texts(form.findViewById(R.id.mainLayoutId));
    }

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    @Test
    public void nearMeListsTheObjectsWithinTheRangeNearestFirst() {
        // Set before startApp, so the location is already there when Near me reads it.
        lastKnownLocation(54.6872, 25.2797);
        MainActivity main = startApp();
        NearMeActivity nearMe = clickOpen(main, homeRow(main, 5));
        // With the range the dialog test shows as preselected (row 2, 500 m.), these four objects
        // are the only ones that qualify, and they come nearest first.
        assertEquals(Arrays.asList("Coffee Corner Gedimino", "54 m.", "Radvila Palace Museum of Art", "212 m.", "Hotel Amber Courtyard", "220 m.",
                "St. Catherine's Church", "282 m."), rows(nearMe));

        // The click goes to the image-text layout inside row 0, not to the row itself.
        ObjectActivity coffee = clickOpen(nearMe, ((LinearLayout) nearMe.findViewById(R.id.mainLayoutId)).getChildAt(0)
                .findViewById(R.id.imageTextLayout));
        assertEquals("Coffee Corner Gedimino", ((TextView) coffee.findViewById(R.id.headerTitleText)).getText().toString());
    }

    @Test
    public void rangeDialogSavesTheChosenRangeAndReloadsTheList() {
        lastKnownLocation(54.6872, 25.2797);
        MainActivity main = startApp();
        NearMeActivity nearMe = clickOpen(main, homeRow(main, 5));

        // The header's right button opens the range dialog.
        nearMe.findViewById(R.id.headerTitleButtonRight).performClick();
        Dialog ranges = ShadowDialog.getLatestDialog();
        LinearLayout rows = (LinearLayout) ranges.findViewById(R.id.mainLayoutId);
        assertEquals(Arrays.asList("100 m.", "300 m.", "500 m.", "1 km.", "3 km.", "5 km.", "10 km.", "All"), texts(rows));
        // The check image shows only on the current range: row 2 is 500 m., and row 3, 1 km., is
        // not chosen yet.
        assertEquals(View.VISIBLE, rows.getChildAt(2).findViewById(R.id.imageTextLayoutImage).getVisibility());
        assertEquals(View.INVISIBLE, rows.getChildAt(3).findViewById(R.id.imageTextLayoutImage).getVisibility());

        rows.getChildAt(3).findViewById(R.id.imageTextLayout).performClick();
        // Ranges are stored in metres, so 1 km. is saved as 1000.
        assertEquals("1000", UserSettingsTable.getData(DatabaseCaller.getInstance(main).getReadDB(), UserSettingsTable.KEY_NEAR_ME));
        // Fourteen texts means seven objects within 1 km.; index 12 is the seventh title.
        assertEquals(14, rows(nearMe).size());
        assertEquals("Gediminas Tower", rows(nearMe).get(12));

        // "All" takes every object that has coordinates, the farthest last. Android prepares a managed
        // dialog again on every showDialog, Robolectric only on the first.
        nearMe.findViewById(R.id.headerTitleButtonRight).performClick();
        ReflectionHelpers.callInstanceMethod(Activity.class, nearMe, "onPrepareDialog",
                ClassParameter.from(int.class, 92), ClassParameter.from(Dialog.class, ranges));
        assertTrue(ranges.isShowing());
        // After the dialog is prepared again, the check has moved to row 3, the 1 km. just saved.
        assertEquals(View.VISIBLE, rows.getChildAt(3).findViewById(R.id.imageTextLayoutImage).getVisibility());
        // Row 7 is All.
        rows.getChildAt(7).findViewById(R.id.imageTextLayout).performClick();
        // Twenty texts means ten objects; the last pair is the farthest one, at 2.6 km.
        assertEquals(20, rows(nearMe).size());
        assertEquals(Arrays.asList("Vingis Park", "2.6 km."), rows(nearMe).subList(18, 20));
        // All is stored as Integer.MAX_VALUE metres, so every distance falls inside it.
        assertEquals(String.valueOf(Integer.MAX_VALUE),
                UserSettingsTable.getData(DatabaseCaller.getInstance(main).getReadDB(), UserSettingsTable.KEY_NEAR_ME));
    }

    @Test
    public void nearMeWithoutALocationFixShowsTheEmptyTextUntilAFixArrives() {
        // No last known location is set in this test, so the list starts empty.
        MainActivity main = startApp();
        NearMeActivity nearMe = clickOpen(main, homeRow(main, 5));
        assertEquals(View.VISIBLE, nearMe.findViewById(R.id.switcherRelativeLayout).getVisibility());
        assertEquals(string(R.string.near_me_no_record), ((TextView) nearMe.findViewById(R.id.switcherRelativeCenterText)).getText().toString());

        // The simulated fix goes to the location listeners; the idle then runs anything the update
        // posted to the main looper.
        shadowOf(locationManager()).simulateLocation(location(54.6872, 25.2797));
        idle();
        assertEquals(View.VISIBLE, nearMe.findViewById(R.id.switcherScrollLayout).getVisibility());
        // Once a fix arrives, the switcher shows the list and hides the empty text, and the list
        // is the same as with a last known location.
        assertEquals(View.GONE, nearMe.findViewById(R.id.switcherRelativeLayout).getVisibility());
        assertEquals(Arrays.asList("Coffee Corner Gedimino", "54 m.", "Radvila Palace Museum of Art", "212 m.", "Hotel Amber Courtyard", "220 m.",
                "St. Catherine's Church", "282 m."), rows(nearMe));
    }

    @Test
    public void favouritesListDistancesAndEditModeDeletesThem() {
        lastKnownLocation(54.6872, 25.2797);
        MainActivity main = startApp();
        // Objects 9 and 6 are written straight into the table, skipping the object screen's popup.
        UserFavoritesTable.insert(DatabaseCaller.getInstance(main).getWriteDB(), 9);
        UserFavoritesTable.insert(DatabaseCaller.getInstance(main).getWriteDB(), 6);
        // Row 6 of the home menu opens Favorites.
        FavoritesActivity favorites = clickOpen(main, homeRow(main, 6));
        assertEquals(Arrays.asList("Vingis Park", "2.6 km.", "Coffee Corner Gedimino", "54 m."), rows(favorites));

        // The right button switches on edit mode, and its image changes to the done drawable.
        favorites.findViewById(R.id.headerTitleButtonRight).performClick();
        ImageView done = (ImageView) favorites.findViewById(R.id.headerTitleButtonRight);
        assertEquals(R.drawable.header_done_selector, shadowOf(done.getDrawable()).getCreatedFromResId());
        LinearLayout list = (LinearLayout) favorites.findViewById(R.id.mainLayoutId);
        // In edit mode, the row's image deletes that favourite, and the list reloads at once.
        list.getChildAt(0).findViewById(R.id.imageTextLayoutImage).performClick();
        assertEquals("Vingis Park removed from Favorites", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Coffee Corner Gedimino", "54 m."), rows(favorites));

        list.getChildAt(0).findViewById(R.id.imageTextLayoutImage).performClick();
        assertEquals(View.VISIBLE, favorites.findViewById(R.id.switcherRelativeLayout).getVisibility());
        assertEquals(string(R.string.favorites_no_record),
                ((TextView) favorites.findViewById(R.id.switcherRelativeCenterText)).getText().toString());
        // With nothing left to edit, the header button is hidden.
        assertEquals(View.INVISIBLE, favorites.findViewById(R.id.headerTitleButtonRight).getVisibility());
    }

    @Test
    public void favouritesWithoutALocationFixOrCoordinatesShowNoDistance() {
        // No location is set yet, so every distance shows as 0 m.
        MainActivity main = startApp();
        UserFavoritesTable.insert(DatabaseCaller.getInstance(main).getWriteDB(), 10);
        UserFavoritesTable.insert(DatabaseCaller.getInstance(main).getWriteDB(), 6);
        FavoritesActivity favorites = clickOpen(main, homeRow(main, 6));
        // Object 10 stays at 0 m. even after the fix below, which is the case the test name gives
        // as an object without coordinates.
        assertEquals(Arrays.asList("Old Town Audio Walk", "0 m.", "Coffee Corner Gedimino", "0 m."), rows(favorites));

        lastKnownLocation(54.6872, 25.2797);
        // A new Favorites screen reads the location again, and only the object with coordinates
        // gets a distance.
        favorites = clickOpen(main, homeRow(main, 6));
        assertEquals(Arrays.asList("Old Town Audio Walk", "0 m.", "Coffee Corner Gedimino", "54 m."), rows(favorites));
    }
}
