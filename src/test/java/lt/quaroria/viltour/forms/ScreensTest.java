/*
 * Drives the app's screens down from the home menu, checking what each screen shows against the
 * bundled data and which activity each click starts. One test each covers the tab bar, the home
 * and object galleries, Explore's category tree, search, events by season, the information texts,
 * object details and the favourites popup. Intents are read from the shadow of the activity that
 * started them and opened with open or clickOpen, so every step gets a real activity built the way
 * the system would build it. Photos are faked by copying one drawable into the image folder on
 * external storage.
 */
package lt.quaroria.viltour.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.app.SearchManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.text.Spanned;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lt.quaroria.viltour.common.ExStoManager;
import lt.quaroria.viltour.common.components.EventLayout;
import lt.quaroria.viltour.db.DatabaseCaller;
import lt.quaroria.viltour.db.tables.UserFavoritesTable;

import lt.quaroria.viltour.AppTest;
import lt.quaroria.viltour.MainActivity;
import lt.quaroria.viltour.R;
import lt.quaroria.viltour.map.MapLayoutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends AppTest {

    /**
     * Unlike homeRow, the clickable part of a list row is found by its id inside the row.
     */
    private static View listRow(TabbedActivity form, int index) {
        return ((LinearLayout) form.findViewById(R.id.mainLayoutId)).getChildAt(index).findViewById(R.id.imageTextLayout);
    }

    @Test
    public void tabBarOpensEachTabAndTheMorePopupItsSections() {
        MainActivity main = startApp();
        // Row 7 opens About; any tabbed screen would serve to test the tab bar.
        AboutActivity about = clickOpen(main, homeRow(main, 7));

        about.findViewById(R.id.tabHome).performClick();
        // Home is checked separately from startedBy because its flags matter as well.
        Intent home = shadowOf(about).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // With FLAG_ACTIVITY_CLEAR_TOP, going home removes the screens above an existing home
        // screen instead of stacking a new one.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals(MapLayoutActivity.class.getName(), startedBy(about, R.id.tabMap));
        assertEquals(NearMeActivity.class.getName(), startedBy(about, R.id.tabNearMe));
        assertEquals(FavoritesActivity.class.getName(), startedBy(about, R.id.tabFav));

        about.findViewById(R.id.tabMore).performClick();
        // The More tab shows a dialog, not an activity.
        Dialog more = ShadowDialog.getLatestDialog();
        assertTrue(more.isShowing());
        assertEquals(Arrays.asList(string(R.string.tab_vcc), string(R.string.tab_explore), string(R.string.tab_events),
                string(R.string.tab_info), string(R.string.tab_about)), texts(more.getWindow().getDecorView()));
        // clickText clicks the row that holds the text, and that click starts the city card
        // screen.
        clickText(more.getWindow().getDecorView(), string(R.string.tab_vcc));
        TextActivity card = open(shadowOf(about).getNextStartedActivity());
        assertEquals("Vilnius City Card", ((TextView) card.findViewById(R.id.headerTitleText)).getText().toString());
        // Choosing from the popup also records the tab in the static field that AppTest resets.
        assertEquals(TabbedActivity.TAB_CITY_CARD, TabbedActivity.tabSelected);
    }

    @Test
    public void homeGalleryShowsTheDefaultImageUntilPhotosAreDownloadedAndATapOpensItsObjectOrEvent() throws Exception {
        MainActivity main = startApp();
        Gallery gallery = (Gallery) main.findViewById(R.id.galleryId);
        // With no downloaded photos, the gallery has a single default item.
        assertEquals(1, gallery.getAdapter().getCount());

        gallery.performItemClick(null, 0, 0);
        Intent object = shadowOf(main).getNextStartedActivity();
        assertEquals(ObjectActivity.class.getName(), object.getComponent().getClassName());
        // The default item leads to object 1, photo 1.
        assertEquals(1, object.getIntExtra(ObjectActivity.EXTRA_OBJECT_ID, 0));
        assertEquals(1, object.getIntExtra(ObjectActivity.EXTRA_PHOTO_ID, 0));

        // The home-page photos as the update stores them: o1/1.jpg, e4/14.jpg, o2/4.jpg, e1/12.jpg.
        placePhotos("o1/1.jpg", "e4/14.jpg");
        // The home screen is built again so that it reads the photos just placed.
        MainActivity home = open(new Intent(main, MainActivity.class));
        gallery = (Gallery) home.findViewById(R.id.galleryId);
        // The gallery count is four with two of the four files listed above in place.
        assertEquals(4, gallery.getAdapter().getCount());
        // Position 1 is e4/14.jpg, an event photo, so the tap opens event 4.
        gallery.performItemClick(null, 1, 1);
        Intent event = shadowOf(home).getNextStartedActivity();
        assertEquals(EventActivity.class.getName(), event.getComponent().getClassName());
        assertEquals(4, event.getIntExtra(EventActivity.EXTRA_EVENT_ID, 0));
    }

    @Test
    public void cityCardRowShowsTheCardTextWithItsGalleryAndLinks() {
        MainActivity main = startApp();
        TextActivity card = clickOpen(main, homeRow(main, 0));

        assertEquals("Vilnius City Card", header(card));
        TextView text = (TextView) card.findViewById(R.id.form_gallery_text);
        // The body keeps its line break after "museums." and continues on the next line.
        assertTrue(text.getText().toString().contains("public transport and free or discounted entry to the main museums.\n"
                + "It also brings discounts of 10-20% in partner cafes & restaurants"));
        // The website in the text is turned into a URLSpan.
        URLSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
        assertEquals("http://www.citycard.vilnius.example/", links[0].getURL());
        assertEquals(1, ((Gallery) card.findViewById(R.id.galleryId)).getAdapter().getCount());
    }

    @Test
    public void exploreGoesFromTopCategoriesToSubCategoriesToObjectsToTheObject() {
        MainActivity main = startApp();
        // Row 1 opens Explore at the top level; each list click opens another ExpActivity one
        // level further down.
        ExpActivity top = clickOpen(main, homeRow(main, 1));
        assertEquals(string(R.string.menu_exp), header(top));
        // Categories are listed in alphabetical order, and so are the subcategories and objects
        // below.
        assertEquals(Arrays.asList("Accommodation", "Food and drink", "Places to visit", "Shopping"), texts(list(top)));

        ExpActivity places = clickOpen(top, listRow(top, 2));
        assertEquals("Places to visit", header(places));
        assertEquals(Arrays.asList("Churches", "Museums", "Parks and viewpoints", "Top 20"), texts(list(places)));

        ExpActivity top20 = clickOpen(places, listRow(places, 3));
        assertEquals(Arrays.asList("Gates of Dawn", "Gediminas Tower", "Old Town Audio Walk", "Radvila Palace Museum of Art",
                "Vilnius Cathedral"), texts(list(top20)));
        ObjectActivity object = clickOpen(top20, listRow(top20, 1));
        assertEquals("Gediminas Tower", header(object));
    }

    @Test
    public void searchOpensTheSearchDialogAndAQueryListsTheObjectsWhoseTitleHoldsIt() {
        MainActivity main = startApp();
        // Row 8, search, opens Explore.
        ExpActivity explore = clickOpen(main, homeRow(main, 8));
        // The search dialog is built when a search starts (Robolectric shows none).
        SearchManager searchManager = ReflectionHelpers.getField(explore, "mSearchManager");
        assertNotNull(ReflectionHelpers.getField(searchManager, "mSearchDialog"));
        // Cleared so the check below shows that the header button itself starts a new search.
        ReflectionHelpers.setField(searchManager, "mSearchDialog", null);
        explore.findViewById(R.id.headerTitleButtonRight).performClick();
        assertNotNull(ReflectionHelpers.getField(searchManager, "mSearchDialog"));

        // A search intent is opened directly, in the form the search dialog would send it.
        ExpActivity results = open(new Intent(explore, ExpActivity.class).setAction(Intent.ACTION_SEARCH)
                .putExtra(SearchManager.QUERY, "CHURCH"));
        // Upper-case CHURCH still finds the title containing "Church", so matching ignores case,
        // and titles without the word are left out.
        assertEquals(Arrays.asList("St. Catherine's Church"), texts(list(results)));
        ObjectActivity object = clickOpen(results, listRow(results, 0));
        assertEquals("St. Catherine's Church", header(object));
    }

    @Test
    public void eventsShowSpringFirstSwitchBySeasonAndOpenAnEventWithItsDetails() throws Exception {
        MainActivity main = startApp();
        // The photo that the Kaziukas row loads below through the folder e1.
        placePhotos("e1/12.jpg");
        EventListActivity events = clickOpen(main, homeRow(main, 2));
        // Spring is selected when the screen opens, and its events are listed.
        assertTrue(events.findViewById(R.id.eventListSpringImage).isSelected());
        for (int id : new int[] {R.id.eventListSpringImage, R.id.eventListSummerImage, R.id.eventListAutumnImage, R.id.eventListWinterImage}) {
            assertShowsWhole(events, id);
        }
        assertEquals(Arrays.asList("Kaziukas Fair", "Street Music Day", "Vilnius Film Festival"), eventTitles(events));
        // A row filled again with the same photo draws it afresh, not the bitmap that it recycled.
        EventLayout kaziukas = (EventLayout) list(events).getChildAt(0);
        kaziukas.fillImageTextLayout(ExStoManager.getAppImgObjectPhoto("e1"), "Kaziukas Fair", null, null);
        // The check is the draw itself: no assertion follows, so the test passes as long as
        // drawing the refilled row does not throw.
        kaziukas.draw(new Canvas(Bitmap.createBitmap(320, 80, Bitmap.Config.ARGB_8888)));

        // Selecting summer deselects spring and replaces the list.
        events.findViewById(R.id.eventListSummerImage).performClick();
        assertTrue(events.findViewById(R.id.eventListSummerImage).isSelected());
        assertFalse(events.findViewById(R.id.eventListSpringImage).isSelected());
        assertEquals(Arrays.asList("St. John's Night", "Vilnius Festival"), eventTitles(events));

        // Row 1 of the summer list is Vilnius Festival.
        EventActivity festival = clickOpen(events, list(events).getChildAt(1).findViewById(R.id.eventLayout));
        assertEquals("Vilnius Festival", header(festival));
        assertEquals("June 10-30 2027", ((TextView) festival.findViewById(R.id.eventDate)).getText().toString());
        assertEquals(View.VISIBLE, festival.findViewById(R.id.eventDescription).getVisibility());
        // The web button sends ACTION_VIEW with the event's website as its data.
        festival.findViewById(R.id.eventButtonWeb).performClick();
        Intent web = shadowOf(festival).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.vilniusfestival.example/", web.getDataString());

        EventActivity night = clickOpen(events, list(events).getChildAt(0).findViewById(R.id.eventLayout));
        // Row 0, St. John's Night, shows no button bar at all: the whole layout is GONE.
        assertEquals(View.GONE, night.findViewById(R.id.eventButtonsLayout).getVisibility());
    }

    @Test
    public void usefulInformationAndAboutRowsOpenTheirTexts() {
        MainActivity main = startApp();
        TinfActivity info = clickOpen(main, homeRow(main, 3));
        // The titles of the five rows, in list order.
        List<String> titles = Arrays.asList("Contacts", "Emergency", "About Vilnius", "Useful info", "Transport");
        for (int i = 0; i < titles.size(); i++) {
            TextActivity text = clickOpen(info, listRow(info, i));
            assertEquals(titles.get(i), header(text));
        }
        AboutActivity about = clickOpen(main, homeRow(main, 7));
        // About has two rows, each opening its own text screen.
        assertEquals("About creators", header(clickOpen(about, listRow(about, 0))));
        assertEquals("Terms of use", header(clickOpen(about, listRow(about, 1))));
    }

    @Test
    public void objectDetailShowsItsContactsAndOnlyTheButtonsThatItsDataAllows() {
        startApp();
        // Object 1 has every contact field, so all five buttons show, each at full width.
        ObjectActivity cathedral = openObject(1);
        // Address, phone, a blank line, then opening hours.
        assertEquals("Katedros a. 1\n+37052611127\n\nDaily 7:00-19:00",
                ((TextView) cathedral.findViewById(R.id.itemContacts)).getText().toString());
        for (int id : new int[] {R.id.itemButtonMap, R.id.itemButtonCall, R.id.itemButtonEmail, R.id.itemButtonWeb, R.id.itemButtonRouteTo}) {
            assertEquals(View.VISIBLE, cathedral.findViewById(id).getVisibility());
            assertShowsWhole(cathedral, id);
        }
        cathedral.findViewById(R.id.itemButtonCall).performClick();
        // The call button starts an intent with a tel: URI of the object's phone number.
        assertEquals("tel:+37052611127", shadowOf(cathedral).getNextStartedActivity().getDataString());
        cathedral.findViewById(R.id.itemButtonEmail).performClick();
        assertEquals("mailto:info@katedra.example", shadowOf(cathedral).getNextStartedActivity().getDataString());

        ObjectActivity gates = openObject(3);
        // Object 3 has a phone but no email or website; INVISIBLE keeps those buttons' space in
        // the row.
        assertEquals(View.INVISIBLE, gates.findViewById(R.id.itemButtonEmail).getVisibility());
        assertEquals(View.INVISIBLE, gates.findViewById(R.id.itemButtonWeb).getVisibility());
        assertEquals(View.VISIBLE, gates.findViewById(R.id.itemButtonCall).getVisibility());

        // For object 10 the whole button bar is GONE.
        assertEquals(View.GONE, openObject(10).findViewById(R.id.itemButtonsLayout).getVisibility());
        // An unknown id shows a not-found text instead of failing.
        assertEquals("Objects (id = 99) not found.", texts(openObject(99).getWindow().getDecorView()).get(0));
    }

    @Test
    public void favouritePopupAddsAndRemovesTheObject() {
        startApp();
        ObjectActivity tower = openObject(2);

        // The header's right button opens the popup, which offers add or remove depending on
        // whether the object is already a favourite.
        tower.findViewById(R.id.headerTitleButtonRight).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, add.findViewById(R.id.popupFavAdd).getVisibility());
        assertEquals(View.GONE, add.findViewById(R.id.popupFavRemove).getVisibility());
        add.findViewById(R.id.popupFavAdd).performClick();
        assertEquals("Gediminas Tower added to Favorites", ShadowToast.getTextOfLatestToast());
        // The popup closes once a choice is made.
        assertFalse(add.isShowing());
        assertTrue(UserFavoritesTable.isObjectInFavorites(DatabaseCaller.getInstance(tower).getReadDB(), 2));

        tower.findViewById(R.id.headerTitleButtonRight).performClick();
        Dialog remove = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, remove.findViewById(R.id.popupFavAdd).getVisibility());
        remove.findViewById(R.id.popupFavRemove).performClick();
        assertEquals("Gediminas Tower removed from Favorites", ShadowToast.getTextOfLatestToast());
        assertFalse(UserFavoritesTable.isObjectInFavorites(DatabaseCaller.getInstance(tower).getReadDB(), 2));
    }

    @Test
    public void galleryPhotoOpensTheViewerOnThatPhotoAndATapClosesIt() throws Exception {
        startApp();
        // Three photos in object 1's folder o1.
        placePhotos("o1/1.jpg", "o1/2.jpg", "o1/3.jpg");
        ObjectActivity cathedral = openObject(1);
        Gallery gallery = (Gallery) cathedral.findViewById(R.id.galleryId);
        assertEquals(3, gallery.getAdapter().getCount());

        // Position 1 is 2.jpg; the viewer receives the folder and the file name as extras.
        gallery.performItemClick(null, 1, 1);
        Intent photo = shadowOf(cathedral).getNextStartedActivity();
        assertEquals("o1", photo.getStringExtra(FullScreenActivity.EXTRA_PHOTO_DIR));
        assertEquals("2.jpg", photo.getStringExtra(FullScreenActivity.EXTRA_PHOTO_NAME));
        FullScreenActivity viewer = open(photo);
        Gallery photos = (Gallery) viewer.findViewById(R.id.galleryId);
        // The viewer opens on the same photo that was tapped.
        assertEquals(1, photos.getSelectedItemPosition());
        photos.performItemClick(null, 1, 1);
        // Any tap on a photo finishes the viewer.
        assertTrue(viewer.isFinishing());

        // Built with no extras, the viewer shows a not-found text whose path is only the
        // separator.
        FullScreenActivity missing = Robolectric.buildActivity(FullScreenActivity.class).setup().get();
        assertEquals("Photo (" + File.separator + ") not found.", texts(missing.getWindow().getDecorView()).get(0));
    }

    /** Image files in the app's image folder, at "dir/name" paths, as the update downloads them. */
    private static void placePhotos(String... paths) throws Exception {
        for (String path : paths) {
            // Placed under external storage in viltour/img, where the app looks for photos.
            File file = new File(Environment.getExternalStorageDirectory(), "viltour/img/" + path);
            file.getParentFile().mkdirs();
            // Any decodable image will do, so the project's no-image drawable is reused;
            // Files.copy without REPLACE_EXISTING fails on an existing file, so each path can be
            // placed only once per test.
            Files.copy(new File("src/main/res/drawable/no_image_found.png").toPath(), file.toPath());
        }
    }

    /** The button is laid out at its image's full width, inside the screen. */
    private static void assertShowsWhole(TabbedActivity form, int id) {
        ImageView button = (ImageView) form.findViewById(id);
        int[] at = new int[2];
        button.getLocationOnScreen(at);
        // A width equal to the image's intrinsic width means the button was not squeezed.
        assertEquals(button.getDrawable().getIntrinsicWidth(), button.getWidth());
        // Both the left and right edges lie within the decor view's width.
        assertTrue(at[0] >= 0 && at[0] + button.getWidth() <= form.getWindow().getDecorView().getWidth());
    }

    private static LinearLayout list(TabbedActivity form) {
        return (LinearLayout) form.findViewById(R.id.mainLayoutId);
    }

    private static String header(TabbedActivity form) {
        return ((TextView) form.findViewById(R.id.headerTitleText)).getText().toString();
    }

    private static List<String> eventTitles(EventListActivity events) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list(events).getChildCount(); i++) {
            // Reads only each row's title view and leaves out the row's other texts.
            titles.add(((TextView) list(events).getChildAt(i).findViewById(R.id.eventLayoutTitle)).getText().toString());
        }
        return titles;
    }

    private static String startedBy(TabbedActivity form, int tabId) {
        // Clicking a tab starts its activity; the intent is consumed, so consecutive calls each
        // see their own intent.
        form.findViewById(tabId).performClick();
        return shadowOf(form).getNextStartedActivity().getComponent().getClassName();
    }
}
