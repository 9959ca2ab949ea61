package lt.quaroria.viltour;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import lt.quaroria.viltour.db.DatabaseCaller;
import lt.quaroria.viltour.forms.FavoritesActivity;
import lt.quaroria.viltour.forms.ObjectActivity;
import lt.quaroria.viltour.forms.TabbedActivity;
import lt.quaroria.viltour.map.MapLayoutActivity;
import lt.quaroria.viltour.map.MyLocationListener;

import com.sun.net.httpserver.HttpServer;

import example.StubServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Base of the tests: starts each test on a fresh app, and helps to start screens as the app does.
 */
public abstract class AppTest {

    /**
     * A fresh folder for each test that JUnit deletes afterwards; copyOfBundledData creates its
     * data folder inside it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** One port for the stand-in servers of all tests: twitter4j reads the proxy settings only once. */
    private static int stubPort = 0;

    /**
     * Non-null only after startStubServer, which is how stopStubServer knows the proxy properties
     * were set.
     */
    private HttpServer stubServer;

    @Before
    public void resetAppState() throws Exception {
        // The app keeps its database helper and screen modes in static fields, which outlive one
        // test's application.
        Field instance = DatabaseCaller.class.getDeclaredField("instance");
        // setAccessible lets the reflective write pass Java's access checks.
        instance.setAccessible(true);
        // The field is static, so set takes null as its target object.
        instance.set(null, null);
        TabbedActivity.tabSelected = TabbedActivity.TAB_NONE;
        MapLayoutActivity.mapShowType = null;
        MapLayoutActivity.mapShowTypeObjectId = Integer.MIN_VALUE;
        MapLayoutActivity.locationOnResume = null;
        MyLocationListener.myLocationLatitude = Integer.MIN_VALUE;
        MyLocationListener.myLocationLongitude = Integer.MIN_VALUE;
        FavoritesActivity.isEditable = false;
    }

    @After
    public void stopStubServer() {
        if (stubServer != null) {
            stubServer.stop(0);
            // Cleared only when a server was started, because only then were these properties set.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    /** A copy of the bundled data files (res/raw), for a stand-in server to serve. */
    protected File copyOfBundledData() throws IOException {
        File dir = folder.newFolder("data");
        // Reads the raw resources from the source tree by relative path, so the test has to run
        // with the project folder as its working directory; listFiles returns null if that folder
        // is not there.
        for (File file : new File("src/main/res/raw").listFiles()) {
            Files.copy(file.toPath(), new File(dir, file.getName()).toPath());
        }
        return dir;
    }

    /** Starts the stand-in servers on the data folder, points the app's hosts at them and returns them. */
    protected HttpServer startStubServer(File dataDir) throws IOException {
        // On the first call stubPort is 0, and the port the server reports back is stored, so
        // every later test starts its server on that same port.
        stubServer = StubServer.start(stubPort, dataDir);
        stubPort = stubServer.getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(stubPort));
        return stubServer;
    }

    /** Gives the device a last known location, in degrees. */
    protected static void lastKnownLocation(double latitude, double longitude) {
        // Only the GPS provider is given the location.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location(latitude, longitude));
    }

    protected static Location location(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // An accuracy and a current timestamp give the fix the fields that a real GPS fix carries.
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** Runs the main looper until the condition holds, for at most twenty seconds. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        // 400 rounds of 50 ms make the twenty seconds; the condition is checked before each round,
        // so a condition that already holds costs no waiting.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            idle();
            sleep(50);
        }
        // One last idle after the loop runs callbacks posted during the final sleep before the
        // condition is judged.
        idle();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out waiting until " + what);
        }
    }

    /** Runs the launcher until it opens the home screen, and returns that screen. */
    protected MainActivity startApp() {
        // setup takes the splash screen through create, start and resume; MainActivity is then
        // built with the intent the splash started, so it receives that intent's extras.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = waitForStartedActivity(splash);
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** The clickable part of a home screen menu row. */
    protected static View homeRow(MainActivity main, int index) {
        // Each child of mainLayoutId is a row container whose first child takes the click; indices
        // follow the menu order checked in StartTest, so for example 5 opens Near me.
        return ((ViewGroup) ((ViewGroup) main.findViewById(R.id.mainLayoutId)).getChildAt(index)).getChildAt(0);
    }

    protected static ObjectActivity openObject(int id) {
        return open(new Intent(RuntimeEnvironment.getApplication(), ObjectActivity.class).putExtra(ObjectActivity.EXTRA_OBJECT_ID, id));
    }

    /** Sets the device's active network: its type, connected or not. */
    protected static void network(int type, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The NetworkInfo gets the given type, subtype 0 and available set to true, with its
        // connected flag and detailed state following the connected argument.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected));
    }

    /** Runs the main looper until the activity starts another one, for at most ten seconds. */
    protected static Intent waitForStartedActivity(Activity activity) {
        Intent next = null;
        // 200 rounds of 50 ms make the ten seconds; the sleep is skipped as soon as an intent is
        // found.
        for (int i = 0; i < 200 && next == null; i++) {
            idle();
            // getNextStartedActivity removes the intent it returns, so a later call on the same
            // activity sees only newer starts.
            next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                sleep(50);
            }
        }
        assertNotNull("no activity was started", next);
        return next;
    }

    /** Starts the activity that the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) {
        try {
            // The component's class name picks the activity class; the unchecked cast relies on
            // the caller's T matching it, and a mismatch shows up as a ClassCastException where
            // the result is used.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Clicks the view and opens the activity that the click starts. */
    protected static <T extends Activity> T clickOpen(Activity from, View view) {
        view.performClick();
        // Lets click handlers that post to the main looper finish before the started intent is
        // read.
        idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("the click started no activity", next);
        return open(next);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    protected static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Clicks the row (the parent) of the text view that shows the text. */
    protected static void clickText(View root, String text) {
        ArrayList<View> found = new ArrayList<View>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Passing null when the list is empty turns "nothing found" into an assertion failure that
        // names the text.
        assertNotNull("no view shows " + text, found.isEmpty() ? null : found);
        ((View) found.get(0).getParent()).performClick();
    }

    /** The texts of all text views below the view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> result = new ArrayList<String>();
        collectTexts(view, result);
        return result;
    }

    private static void collectTexts(View view, List<String> result) {
        // Only the view's own visibility is checked, not its parents'; empty texts are skipped, so
        // the lists hold only what is shown.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0) {
            result.add(((TextView) view).getText().toString());
        }
        // A depth-first walk, so texts come out in child order at every level.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), result);
            }
        }
    }
}
