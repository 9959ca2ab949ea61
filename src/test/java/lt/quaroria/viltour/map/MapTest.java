/*
 * Checks the map screen: the markers it places, the category filter, the me marker and the GPS
 * button, and the ways other screens open it. mapView finds the MapView as the first child of the
 * map layout, and pois and me read its first and second overlays, so these helpers depend on that
 * layout and overlay order. titles turns an overlay's items into their titles. openMapFromHome
 * opens the map from row 4 of the home screen, and tests that need a location fix set it before
 * the map opens.
 */
package lt.quaroria.viltour.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lt.quaroria.viltour.AppTest;
import lt.quaroria.viltour.MainActivity;
import lt.quaroria.viltour.R;
import lt.quaroria.viltour.db.DatabaseCaller;
import lt.quaroria.viltour.db.tables.UserFavoritesTable;
import lt.quaroria.viltour.forms.FavoritesActivity;
import lt.quaroria.viltour.forms.NearMeActivity;
import lt.quaroria.viltour.forms.ObjectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mapsforge.android.maps.ArrayItemizedOverlay;
import org.mapsforge.android.maps.GeoPoint;
import org.mapsforge.android.maps.MapView;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class MapTest extends AppTest {

    private static MapView mapView(MapLayoutActivity map) {
        return (MapView) ((LinearLayout) map.findViewById(R.id.mapLayoutId)).getChildAt(0);
    }

    private static PoiOverlay pois(MapLayoutActivity map) {
        return (PoiOverlay) mapView(map).getOverlays().get(0);
    }

    private static ArrayItemizedOverlay me(MapLayoutActivity map) {
        return (ArrayItemizedOverlay) mapView(map).getOverlays().get(1);
    }

    private static List<String> titles(ArrayItemizedOverlay overlay) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < overlay.size(); i++) {
            titles.add(overlay.getItem(i).getTitle());
        }
        return titles;
    }

    private MapLayoutActivity openMapFromHome() {
        MainActivity main = startApp();
        return clickOpen(main, homeRow(main, 4));
    }

    @Test
    public void mapShowsTheMarkersOfTheSelectedCategoriesAndATapOpensTheObject() {
        MapLayoutActivity map = openMapFromHome();

        MapView mapView = mapView(map);
        // A map opened from home starts at zoom 14 on DEFAULT_LOCATION, showing the five markers
        // of the categories checked by default.
        assertEquals(14, mapView.getZoomLevel());
        assertEquals(MapLayoutActivity.DEFAULT_LOCATION, mapView.getMapCenter());
        assertEquals(Arrays.asList("Vilnius Cathedral", "Gediminas Tower", "Gates of Dawn", "Radvila Palace Museum of Art",
                "Old Town Audio Walk"), titles(pois(map)));
        // Latitudes are compared in microdegrees, allowing a difference of 1.
        assertEquals(54685800, pois(map).getItem(0).getPoint().getLatitudeE6(), 1);
        assertEquals(R.drawable.icons_0014_mark, shadowOf(pois(map).getItem(0).getMarker()).getCreatedFromResId());
        assertEquals(View.VISIBLE, map.findViewById(R.id.headerTitleButtonRight).getVisibility());
        // The filter button shows and the list switcher is hidden, unlike on the maps opened from
        // favourites and near me below.
        assertEquals(View.GONE, map.findViewById(R.id.mapSwitcherLayoutId).getVisibility());

        // Tapping item 1, Gediminas Tower, starts the object screen with object id 2.
        assertTrue(pois(map).onTap(1));
        Intent object = shadowOf(map).getNextStartedActivity();
        assertEquals(ObjectActivity.class.getName(), object.getComponent().getClassName());
        assertEquals(2, object.getIntExtra(ObjectActivity.EXTRA_OBJECT_ID, 0));
    }

    @Test
    public void filterDialogChecksAndUnchecksCategoriesAndOkRedrawsTheMarkers() {
        MapLayoutActivity map = openMapFromHome();

        map.findViewById(R.id.headerTitleButtonRight).performClick();
        AlertDialog filter = (AlertDialog) ShadowDialog.getLatestDialog();
        LinearLayout rows = (LinearLayout) filter.findViewById(R.id.mainLayoutId);
        // Row 0 is the check-all switch and each later row is a category with its own check box;
        // Top 20 starts checked and Museums does not.
        assertEquals(Arrays.asList("Uncheck all", "Top 20", "Cafes", "Churches", "Hotels and hostels", "Markets", "Museums",
                "Parks and viewpoints", "Restaurants"), texts(rows));
        assertTrue(checkBox(rows, 1).isChecked());
        assertFalse(checkBox(rows, 6).isChecked());

        // Clicking the text of row 0 unchecks every category.
        rows.getChildAt(0).findViewById(R.id.itemTextRightLayout).performClick();
        // Android prepares a managed dialog again on every showDialog, Robolectric only on the first.
        ReflectionHelpers.callInstanceMethod(Activity.class, map, "onPrepareDialog",
                ClassParameter.from(int.class, 49), ClassParameter.from(Dialog.class, filter));
        // After the re-prepare the rows are rebuilt: Cafes now stands at index 1 and Museums at 5,
        // and no box from index 1 on is checked.
        assertEquals("Cafes", texts(rows).get(1));
        for (int i = 1; i < rows.getChildCount(); i++) {
            assertFalse(checkBox(rows, i).isChecked());
        }
        assertEquals("Museums", texts(rows).get(5));
        checkBox(rows, 5).performClick();
        // OK applies the checked set, so only the Museums marker is drawn.
        filter.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(Arrays.asList("Radvila Palace Museum of Art"), titles(pois(map)));
    }

    private static CheckBox checkBox(LinearLayout rows, int index) {
        return (CheckBox) rows.getChildAt(index).findViewById(R.id.imageTextLayoutCheckBox);
    }

    @Test
    public void meMarkerShowsTheLocationAndTheGpsButtonCentresAndZoomsOnIt() {
        // The fix is set before the map opens, so the me overlay is built with it.
        lastKnownLocation(54.6872, 25.2797);
        MapLayoutActivity map = openMapFromHome();
        assertEquals(Arrays.asList("Me"), titles(me(map)));

        // Zooming out first shows that the GPS button both recentres the map and resets the zoom
        // to 14.
        mapView(map).getController().setZoom(10);
        map.findViewById(R.id.headerTitleButtonLeft).performClick();
        // The fix 54.6872, 25.2797 is compared as 54687200 and 25279700 microdegrees.
        assertEquals(new GeoPoint(54687200, 25279700).getLatitudeE6(), mapView(map).getMapCenter().getLatitudeE6());
        assertEquals(25279700, mapView(map).getMapCenter().getLongitudeE6());
        assertEquals(14, mapView(map).getZoomLevel());
    }

    @Test
    public void withoutALocationFixThereIsNoMeMarkerAndTheGpsButtonStays() {
        MapLayoutActivity map = openMapFromHome();
        // Without a fix the me overlay is empty, and the GPS button leaves the centre and the zoom
        // of 10 unchanged.
        assertEquals(0, me(map).size());
        mapView(map).getController().setZoom(10);
        map.findViewById(R.id.headerTitleButtonLeft).performClick();
        assertEquals(MapLayoutActivity.DEFAULT_LOCATION, mapView(map).getMapCenter());
        assertEquals(10, mapView(map).getZoomLevel());
    }

    @Test
    public void objectMapButtonCentresTheMapOnThatObjectAlone() {
        startApp();
        ObjectActivity gates = openObject(3);
        // The object screen's map button opens a map with only that object's marker, centred on
        // it, and the filter button still visible.
        MapLayoutActivity map = clickOpen(gates, gates.findViewById(R.id.itemButtonMap));

        assertEquals(Arrays.asList("Gates of Dawn"), titles(pois(map)));
        assertEquals(pois(map).getItem(0).getPoint().getLatitudeE6(), mapView(map).getMapCenter().getLatitudeE6());
        assertEquals(View.VISIBLE, map.findViewById(R.id.headerTitleButtonRight).getVisibility());
    }

    @Test
    public void favouritesAndNearMeSwitchToTheirMapsAndBack() {
        lastKnownLocation(54.6872, 25.2797);
        MainActivity main = startApp();
        // Object 9 is added as a favourite, so the favourites map has exactly one marker.
        UserFavoritesTable.insert(DatabaseCaller.getInstance(main).getWriteDB(), 9);
        FavoritesActivity favorites = open(new Intent(main, FavoritesActivity.class));
        MapLayoutActivity favoritesMap = clickOpen(favorites, favorites.findViewById(R.id.switcherImage));
        assertEquals(Arrays.asList("Vingis Park"), titles(pois(favoritesMap)));
        // The filter button is hidden on the favourites map, and its switcher opens the favourites
        // screen again.
        assertEquals(View.INVISIBLE, favoritesMap.findViewById(R.id.headerTitleButtonRight).getVisibility());
        assertEquals(FavoritesActivity.class.getName(),
                ((Object) clickOpen(favoritesMap, favoritesMap.findViewById(R.id.mapSwitcherImage))).getClass().getName());

        NearMeActivity nearMe = open(new Intent(main, NearMeActivity.class));
        MapLayoutActivity nearMap = clickOpen(nearMe, nearMe.findViewById(R.id.switcherImage));
        // The near-me map shows 4 markers centred on the fix's latitude, and its right button
        // opens a range dialog of 8 rows in place of the filter.
        assertEquals(4, pois(nearMap).size());
        assertEquals(54687200, mapView(nearMap).getMapCenter().getLatitudeE6());
        nearMap.findViewById(R.id.headerTitleButtonRight).performClick();
        Dialog ranges = ShadowDialog.getLatestDialog();
        assertEquals(8, ((LinearLayout) ranges.findViewById(R.id.mainLayoutId)).getChildCount());
        assertEquals(NearMeActivity.class.getName(),
                ((Object) clickOpen(nearMap, nearMap.findViewById(R.id.mapSwitcherImage))).getClass().getName());
    }
}
