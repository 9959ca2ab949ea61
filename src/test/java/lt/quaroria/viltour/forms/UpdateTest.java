/*
 * Runs the update screen against a stub content server and checks what an update leaves in the
 * database, the hash table and the photo folder. Each test edits or removes parts of a copy of the
 * bundled data, starts the server before the app, sets the network type and presses the update
 * button. runUpdate waits for the last-update label to turn visible, and
 * pressUpdateAndWaitForItsEnd joins the screen's progressThread. db reads through the main
 * activity, so main must be set by startApp before any check, and hashOf and md5 compare the
 * stored hashes with the served files.
 */
package lt.quaroria.viltour.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import com.sun.net.httpserver.HttpServer;

import example.ContentServer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.math.BigInteger;
import java.security.MessageDigest;

import lt.quaroria.viltour.AppTest;
import lt.quaroria.viltour.MainActivity;
import lt.quaroria.viltour.R;
import lt.quaroria.viltour.common.ExStoManager;
import lt.quaroria.viltour.db.DatabaseCaller;
import lt.quaroria.viltour.db.data.HashTableType;
import lt.quaroria.viltour.db.tables.EventsTable;
import lt.quaroria.viltour.db.tables.HashTable;
import lt.quaroria.viltour.db.tables.ObjectsTable;
import lt.quaroria.viltour.db.tables.TextsTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends AppTest {

    private MainActivity main;

    private SQLiteDatabase db() {
        return DatabaseCaller.getInstance(main).getReadDB();
    }

    /**
     * Asserts that the text is present, so no test runs on an unchanged file whose hash the app
     * would still match.
     */
    private static void replace(File file, String from, String to) throws Exception {
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains(from));
        Files.write(file.toPath(), text.replace(from, to).getBytes(StandardCharsets.UTF_8));
    }

    private static String md5(File file) throws Exception {
        // Signum 1 keeps the digest positive, and %032x pads with zeros, so a digest with leading
        // zero bytes still gives 32 hex digits, the form the stored hashes are compared in.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))));
    }

    /**
     * Scans every hash row and returns null when no row has that table name, as happens after the
     * delete in the missing-row test.
     */
    private static String hashOf(SQLiteDatabase db, String table) {
        for (HashTableType row : HashTable.getAllData(db)) {
            if (row.getName().equals(table)) {
                return row.getHash();
            }
        }
        return null;
    }

    /** Opens the update screen from the home row and presses its button; waits until it ends. */
    private UpdateActivity runUpdate() {
        // Row 9 of the home layout opens the update screen.
        UpdateActivity update = clickOpen(main, homeRow(main, 9));
        update.findViewById(R.id.updateButton).performClick();
        final TextView lastUpdate = (TextView) update.findViewById(R.id.updateLastUpdate);
        // The label becomes visible only after a successful update; the failure tests assert that
        // it stays invisible.
        waitUntil("the update ends", () -> lastUpdate.getVisibility() == View.VISIBLE);
        return update;
    }

    @Test
    public void updateReloadsChangedTablesDownloadsNewPhotosAndDeletesStaleOnes() throws Exception {
        File data = copyOfBundledData();
        replace(new File(data, "events"), "Kaziukas Fair", "Kaziukas Crafts Fair");
        // The server answers a hash check only once the home screen is up, which must not wait for it.
        CountDownLatch homeUp = new CountDownLatch(1);
        List<Boolean> answeredAfterHomeUp = Collections.synchronizedList(new ArrayList<Boolean>());
        ContentServer content = new ContentServer(data);
        startStubServer(data).createContext("/data/hash", exchange -> {
            try {
                // Records whether the home screen came up within 5 seconds; if startApp blocked on
                // this answer, the latch would only count down after the await had timed out, and
                // false would be recorded.
                answeredAfterHomeUp.add(homeUp.await(5, TimeUnit.SECONDS));
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            // After the wait the request is served as usual, so the app still sees the changed
            // events hash.
            content.handle(exchange);
        });
        main = startApp();
        homeUp.countDown();
        ImageView updateIcon = (ImageView) ((LinearLayout) main.findViewById(R.id.mainLayoutId)).getChildAt(9).findViewById(R.id.colorImageTextLayoutImage);
        // The update row's icon switches to the new-data drawable once the hash check finds the
        // edited events file.
        waitUntil("the new-data icon shows", () -> shadowOf(updateIcon.getDrawable()).getCreatedFromResId() == R.drawable.icons_update_new);
        assertTrue(answeredAfterHomeUp.get(0));
        // A stray photo that the update is expected to delete, as checked below.
        File stale = new File(Environment.getExternalStorageDirectory(), "viltour/img/o99/1.jpg");
        stale.getParentFile().mkdirs();
        assertTrue(stale.createNewFile());
        network(ConnectivityManager.TYPE_WIFI, true);

        UpdateActivity update = runUpdate();

        assertTrue(((TextView) update.findViewById(R.id.updateLastUpdate)).getText().toString().startsWith("Last update: "));
        assertEquals("Kaziukas Crafts Fair", EventsTable.getData(db(), 1).getTitle());
        // The stored events hash now equals the md5 of the served file, so the next check finds no
        // change.
        assertEquals(md5(new File(data, "events")), hashOf(db(), "events"));
        assertFalse(stale.exists());
        // 17 photos remain once the stale one is gone, including samples from the o, e and t
        // folders.
        assertEquals(17, ExStoManager.getAppImgFileList().size());
        assertTrue(ExStoManager.getAppImgFileList().containsAll(Arrays.asList("o1/1.jpg", "e4/14.jpg", "t1/16.jpg")));

        MainActivity home = open(new Intent(main, MainActivity.class));
        ImageView homeIcon = (ImageView) ((LinearLayout) home.findViewById(R.id.mainLayoutId)).getChildAt(9).findViewById(R.id.colorImageTextLayoutImage);
        // A fresh home screen shows the usual update icon again now that the hashes match.
        assertEquals(R.drawable.icons_0024, shadowOf(homeIcon.getDrawable()).getCreatedFromResId());
        assertEquals(4, ((Gallery) home.findViewById(R.id.galleryId)).getAdapter().getCount());
    }

    @Test
    public void updateOfflineOnlySaysSo() throws Exception {
        main = startApp();
        network(ConnectivityManager.TYPE_WIFI, false);
        UpdateActivity update = clickOpen(main, homeRow(main, 9));
        update.findViewById(R.id.updateButton).performClick();
        idle();
        assertEquals(string(R.string.no_internet_text), ShadowToast.getTextOfLatestToast());
        // Offline, the press only raises the no-internet toast, and the last-update label stays
        // invisible.
        assertEquals(View.INVISIBLE, update.findViewById(R.id.updateLastUpdate).getVisibility());
    }

    @Test
    public void updateOffWifiAsksFirstAndOkGoesOn() throws Exception {
        startStubServer(copyOfBundledData());
        main = startApp();
        network(ConnectivityManager.TYPE_MOBILE, true);
        UpdateActivity update = clickOpen(main, homeRow(main, 9));
        update.findViewById(R.id.updateButton).performClick();

        // On mobile data the press first shows a warning dialog; the update runs only after its
        // positive button is pressed.
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(string(R.string.update_text), shadowOf(warning).getTitle().toString());
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final TextView lastUpdate = (TextView) update.findViewById(R.id.updateLastUpdate);
        waitUntil("the update ends", () -> lastUpdate.getVisibility() == View.VISIBLE);
    }

    @Test
    public void unchangedHashesReloadNothingAndAMissingHashRowIsInsertedWithItsTable() throws Exception {
        startStubServer(copyOfBundledData());
        main = startApp();
        SQLiteDatabase db = DatabaseCaller.getInstance(main).getWriteDB();
        // Events and texts are edited locally and the texts hash row is deleted: the events hash
        // still matches, so its edit must survive, while texts has no row and must be reloaded.
        db.execSQL("update events set _title = ? where _id = 1", new Object[] {"Changed here"});
        db.execSQL("update texts set _title = ? where _key = ?", new Object[] {"Changed here", "vcc"});
        db.execSQL("delete from hash where _name = ?", new Object[] {"texts"});
        network(ConnectivityManager.TYPE_WIFI, true);

        runUpdate();

        assertEquals("Changed here", EventsTable.getData(db(), 1).getTitle());
        assertEquals("Vilnius City Card", TextsTable.getData(db(), "vcc").getTitle());
        // The reinserted texts row holds the md5 of the bundled raw texts file, and the hash table
        // is back to 8 rows.
        assertEquals(md5(new File("src/main/res/raw/texts")), hashOf(db(), "texts"));
        assertEquals(8, HashTable.getRecordCount(db()));
    }

    @Test
    public void aTableWhoseDownloadFailsKeepsItsRowsAndItsHash() throws Exception {
        File data = copyOfBundledData();
        // The edit changes the objects hash so the app tries to reload that table, and deleting
        // the file afterwards makes that download fail.
        replace(new File(data, "objects"), "Vilnius Cathedral", "Cathedral");
        startStubServer(data);
        assertTrue(new File(data, "objects").delete());
        main = startApp();
        String oldHash = hashOf(db(), "objects");
        network(ConnectivityManager.TYPE_WIFI, true);

        runUpdate();

        // The old title, all 11 rows and the old hash survive, so the stored hash still differs
        // from the served one.
        assertEquals("Vilnius Cathedral", ObjectsTable.getData(db(), 1).getTitle());
        assertEquals(11, ObjectsTable.getAllData(db()).size());
        assertEquals(oldHash, hashOf(db(), "objects"));
    }

    @Test
    public void aBrokenHashReadOrAFailedPhotoReportsNoSuccessAndTheNextUpdateCanWrite() throws Exception {
        File data = copyOfBundledData();
        replace(new File(data, "events"), "Kaziukas Fair", "Kaziukas Crafts Fair");
        HttpServer server = startStubServer(data);
        // The first line of the hash reply gives the edited events hash, and then the handler
        // throws so the reply breaks off.
        byte[] changedEvents = ("events," + md5(new File(data, "events")) + "\n").getBytes(StandardCharsets.UTF_8);
        server.createContext("/data/hash", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(changedEvents);
            exchange.getResponseBody().flush();
            throw new IOException("the connection breaks after the first line");
        });
        // With the photos context removed, every photo download fails.
        server.removeContext("/photos/");
        main = startApp();
        network(ConnectivityManager.TYPE_WIFI, true);
        UpdateActivity update = clickOpen(main, homeRow(main, 9));

        pressUpdateAndWaitForItsEnd(update);
        // The broken hash read gives the data-failed toast, reloads nothing and leaves the label
        // hidden.
        assertEquals("Uploading data failed", ShadowToast.getTextOfLatestToast());
        assertEquals("Kaziukas Fair", EventsTable.getData(db(), 1).getTitle());
        assertEquals(View.INVISIBLE, update.findViewById(R.id.updateLastUpdate).getVisibility());

        // Once the failing handler is removed the hash check completes and events is reloaded,
        // which shows that the first failure left the database writable; the missing photos still
        // mark the update as failed.
        server.removeContext("/data/hash");
        pressUpdateAndWaitForItsEnd(update);
        assertEquals("Kaziukas Crafts Fair", EventsTable.getData(db(), 1).getTitle());
        assertEquals("Uploading image failed", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, update.findViewById(R.id.updateLastUpdate).getVisibility());
    }

    @Test
    public void closingTheScreenWhilePhotosDownloadEndsTheUpdateWithoutACrash() throws Exception {
        File data = copyOfBundledData();
        CountDownLatch closed = new CountDownLatch(1);
        AtomicBoolean photoAsked = new AtomicBoolean();
        ContentServer content = new ContentServer(data);
        HttpServer server = startStubServer(data);
        // HttpServer rejects a second context on a path that is already registered, so the stub's
        // photos handler is removed before the blocking one is added.
        server.removeContext("/photos/");
        server.createContext("/photos/", exchange -> {
            photoAsked.set(true);
            try {
                // Each photo request blocks until the screen is destroyed, or until 10 seconds
                // pass, so the close happens in the middle of a download.
                closed.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            content.handle(exchange);
        });
        main = startApp();
        network(ConnectivityManager.TYPE_WIFI, true);
        // Built directly rather than opened from home, so the test holds the controller that can
        // destroy the screen.
        ActivityController<UpdateActivity> screen = Robolectric.buildActivity(UpdateActivity.class).setup();
        screen.get().findViewById(R.id.updateButton).performClick();
        // A handler on the screen's worker records any exception that the close causes, since a
        // crash on that thread would not fail the test by itself.
        Thread worker = ReflectionHelpers.getField(screen.get(), "progressThread");
        AtomicReference<Throwable> crash = new AtomicReference<Throwable>();
        worker.setUncaughtExceptionHandler((thread, e) -> crash.set(e));
        waitUntil("a photo is downloading", photoAsked::get);

        // The screen is destroyed first and the waiting photo requests are released afterwards, so
        // the worker resumes against a closed screen.
        screen.pause().stop().destroy();
        closed.countDown();
        worker.join(10000);
        idle();
        // The worker must have ended within the join and must not have thrown.
        assertFalse(worker.isAlive());
        assertNull(crash.get());
    }

    /** Presses the update button and waits until the update's thread ends. */
    private static void pressUpdateAndWaitForItsEnd(UpdateActivity update) throws InterruptedException {
        update.findViewById(R.id.updateButton).performClick();
        // Read after the press, as in the closing test; the join is capped at 20 seconds, and the
        // idle afterwards lets the results reach the screen before they are checked.
        Thread worker = ReflectionHelpers.getField(update, "progressThread");
        worker.join(20000);
        idle();
    }
}
