/*
 * Builds the app's portrait home screen: a photo gallery on top and ten coloured menu rows below
 * it, each of which opens one section of the app. Every row's click listener first writes the
 * section's tab constant into the static TabbedActivity.tabSelected and then starts that section's
 * activity. onCreate loads the gallery, builds the rows and, when online, starts a background
 * thread that compares the server's data hashes with the local HashTable rows. If they differ, the
 * thread changes the update row's icon on the UI thread. onStart and onStop open and close an
 * analytics session for the activity's visible lifetime.
 */
package lt.quaroria.viltour;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.LinearLayout;

import com.flurry.android.FlurryAgent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.StringTokenizer;

import lt.quaroria.viltour.common.CommonUtil;
import lt.quaroria.viltour.common.ExStoManager;
import lt.quaroria.viltour.common.Lists;
import lt.quaroria.viltour.common.components.ColorImageTextLayout;
import lt.quaroria.viltour.common.components.ImageAdapter;
import lt.quaroria.viltour.db.DatabaseCaller;
import lt.quaroria.viltour.db.FormDataGetter;
import lt.quaroria.viltour.db.data.FormGalleryPhotosType;
import lt.quaroria.viltour.db.data.HashTableType;
import lt.quaroria.viltour.db.tables.HashTable;
import lt.quaroria.viltour.forms.AboutActivity;
import lt.quaroria.viltour.forms.EventActivity;
import lt.quaroria.viltour.forms.EventListActivity;
import lt.quaroria.viltour.forms.ExpActivity;
import lt.quaroria.viltour.forms.FavoritesActivity;
import lt.quaroria.viltour.forms.NearMeActivity;
import lt.quaroria.viltour.forms.ObjectActivity;
import lt.quaroria.viltour.forms.TabbedActivity;
import lt.quaroria.viltour.forms.TextActivity;
import lt.quaroria.viltour.forms.TinfActivity;
import lt.quaroria.viltour.forms.UpdateActivity;
import lt.quaroria.viltour.map.MapLayoutActivity;

/**
 * Home menu activity; the listener fields below are created with the instance, so they already
 * exist when onCreate attaches them to the rows.
 */
public class MainActivity extends Activity {

    /**
     * The city-card row reuses the generic TextActivity and passes the vcc text key and a green
     * header colour as extras.
     */
    private View.OnClickListener openVCCClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The tab is recorded before startActivity, so the static value is already set when
            // the next activity is launched.
            TabbedActivity.tabSelected = TabbedActivity.TAB_CITY_CARD;
            Intent intent = new Intent(MainActivity.this,
                    TextActivity.class);
            intent.putExtra(TextActivity.EXTRA_TEXT_KEY, Lists.TEXT_FORMS.vcc.name());
            intent.putExtra(TextActivity.EXTRA_HEADER_COLOR, R.color.green);
            startActivity(intent);
        }
    };

    private View.OnClickListener openExpClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            TabbedActivity.tabSelected = TabbedActivity.TAB_EXPLORE;
            startActivity(new Intent(MainActivity.this, ExpActivity.class));
        }
    };

    private View.OnClickListener openEventClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            TabbedActivity.tabSelected = TabbedActivity.TAB_EVENTS;
            startActivity(new Intent(MainActivity.this, EventListActivity.class));
        }
    };

    private View.OnClickListener openTinfClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            TabbedActivity.tabSelected = TabbedActivity.TAB_INFO;
            startActivity(new Intent(MainActivity.this, TinfActivity.class));
        }
    };

    private View.OnClickListener openMapClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            TabbedActivity.tabSelected = TabbedActivity.TAB_MAP;
            // Map POI mode is switched off before launch because the map activity reads this
            // static setting rather than an intent extra.
            MapLayoutActivity.setMapShowTypePoi(false);
            startActivity(new Intent(MainActivity.this, MapLayoutActivity.class));
        }
    };

    private View.OnClickListener openNearMeClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            TabbedActivity.tabSelected = TabbedActivity.TAB_NEAR_ME;
            startActivity(new Intent(MainActivity.this, NearMeActivity.class));
        }
    };

    private View.OnClickListener openFavClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            TabbedActivity.tabSelected = TabbedActivity.TAB_FAVORITES;
            startActivity(new Intent(MainActivity.this, FavoritesActivity.class));
        }
    };

    private View.OnClickListener openAboutClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            TabbedActivity.tabSelected = TabbedActivity.TAB_ABOUT;
            startActivity(new Intent(MainActivity.this, AboutActivity.class));
        }
    };

    private View.OnClickListener openSearchClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Search opens the same activity as the explore row and shares tab 7. Only the
            // EXTRA_PRESS_SEARCH_BUTTON extra tells the two apart.
            TabbedActivity.tabSelected = TabbedActivity.TAB_EXPLORE;
            Intent intent = new Intent(MainActivity.this,
                    ExpActivity.class);
            intent.putExtra(ExpActivity.EXTRA_PRESS_SEARCH_BUTTON, 1);
            startActivity(intent);
        }
    };

    private View.OnClickListener openUpdClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            TabbedActivity.tabSelected = TabbedActivity.TAB_UPDATE;
            startActivity(new Intent(MainActivity.this, UpdateActivity.class));
        }
    };

    /**
     * Order matters here: the gallery and layout are loaded first, then the rows are built, the
     * hash check is started, and the rows are added and wired.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locks the home screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.main);

        // loadGallery needs the layout set above because it looks up the gallery view by id.
        loadGallery();

        final LinearLayout mainLayout = (LinearLayout) findViewById(R.id.mainLayoutId);

        // Each row is a ColorImageTextLayout built from a background colour, an icon and a label
        // string.
        final LinearLayout line1 = new ColorImageTextLayout(this, R.color.green,
                R.drawable.icons_0060, R.string.menu_vcc);
        final LinearLayout line2 = new ColorImageTextLayout(this,
                R.color.purple, R.drawable.icons_0036, R.string.menu_exp);
        final LinearLayout line3 = new ColorImageTextLayout(this,
                R.color.magenta, R.drawable.icons_0011, R.string.menu_eve);
        final LinearLayout line4 = new ColorImageTextLayout(this,
                R.color.orange, R.drawable.icons_0014, R.string.menu_tinf);
        final LinearLayout line5 = new ColorImageTextLayout(this,
                R.color.black, R.drawable.icons_0021, R.string.menu_map);
        final LinearLayout line6 = new ColorImageTextLayout(this,
                R.color.magenta, R.drawable.icons_0023, R.string.menu_near);
        final LinearLayout line7 = new ColorImageTextLayout(this, R.color.green,
                R.drawable.icons_0070, R.string.menu_fav);
        final LinearLayout line8 = new ColorImageTextLayout(this,
                R.color.orange, R.drawable.icons_0020, R.string.menu_about);
        final LinearLayout line9 = new ColorImageTextLayout(this,
                R.color.purple, R.drawable.icons_0124, R.string.menu_search);
        // The update row starts with the ordinary icon; the hash check below may swap it.
        final ColorImageTextLayout line10 = new ColorImageTextLayout(this,
                R.color.magenta, R.drawable.icons_0024, R.string.menu_upd);

        // Compare the server's data hashes with the local ones to flag a pending update. The
        // server is read off the UI thread, and a changed hash swaps the update row's icon.
        // When offline, no check runs and the ordinary update icon stays.
        if (CommonUtil.isInternetOn(this)) {
            // The local hash rows are read here, on the UI thread and before the thread starts, so
            // the worker only compares strings in memory.
            DatabaseCaller dbCaller = DatabaseCaller.getInstance(this);
            final ArrayList<HashTableType> httList = HashTable
                    .getAllData(dbCaller.getReadDB());
            // Network reads run on a plain worker thread so the UI thread is not blocked. The
            // thread runs on its own, so rows are added and wired without waiting for it.
            new Thread() {
                public void run() {
                    boolean isNewUpdate = false;
                    BufferedReader in = null;
                    try {
                        URL url = new URL(
                                "http://mobileapp.example/data/hash");
                        in = new BufferedReader(new InputStreamReader(url.openStream()));

                        String str;
                        // Each server line is split on commas into a code name and a hash. A line
                        // such as "events,abc" gives the code name "events" and the hash "abc".
                        while ((str = in.readLine()) != null) {
                            StringTokenizer st = new StringTokenizer(str, ",");
                            String codeName = CommonUtil.getString(st);
                            String hash = CommonUtil.getString(st);

                            // Any result other than 1 from isHashValid counts as a needed update.
                            // The first such line stops the loop, because one stale table is
                            // enough to flag it.
                            int valid = DatabaseCaller.isHashValid(httList, codeName,
                                    hash);
                            if (valid != 1) {
                                isNewUpdate = true;
                                break;
                            }
                        }
                    } catch (Exception e) {
                        // Any failure here (network, reading) is only logged. The flag can only be
                        // true after the loop breaks, so an exception leaves it false.
                        Log.e("MainActivity", "download hash error: " + e.getMessage());
                    } finally {
                        // The reader is closed whether the read finished, broke early or threw an
                        // exception.
                        CommonUtil.closeBufferedReader(in);
                    }
                    if (isNewUpdate) {
                        // The icon swap is posted to the UI thread because views may only be
                        // changed from that thread. line10 is typed as ColorImageTextLayout so
                        // that fillImageTextLayout can be called on it.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                line10.fillImageTextLayout(R.color.magenta,
                                        R.drawable.icons_update_new, R.string.menu_upd);
                            }
                        });
                    }
                }
            }.start();
        }

        // Rows are added in this order, which sets their top-to-bottom order on screen.
        mainLayout.addView(line1);
        mainLayout.addView(line2);
        mainLayout.addView(line3);
        mainLayout.addView(line4);
        mainLayout.addView(line5);
        mainLayout.addView(line6);
        mainLayout.addView(line7);
        mainLayout.addView(line8);
        mainLayout.addView(line9);
        mainLayout.addView(line10);

        line1.setOnClickListener(openVCCClickListener);
        line2.setOnClickListener(openExpClickListener);
        line3.setOnClickListener(openEventClickListener);
        line4.setOnClickListener(openTinfClickListener);
        line5.setOnClickListener(openMapClickListener);
        line6.setOnClickListener(openNearMeClickListener);
        line7.setOnClickListener(openFavClickListener);
        line8.setOnClickListener(openAboutClickListener);
        line9.setOnClickListener(openSearchClickListener);
        line10.setOnClickListener(openUpdClickListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The analytics session starts each time the activity becomes visible and is paired with
        // onEndSession in onStop.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    /**
     * Reads the main-gallery photo records, turns them into image URIs and wires taps on a photo
     * to the object or event it belongs to.
     */
    private void loadGallery() {

        DatabaseCaller dbCaller = DatabaseCaller.getInstance(this);

        final ArrayList<FormGalleryPhotosType> galleryList = FormDataGetter
                .getMainGalleryPhotos(dbCaller.getReadDB());
        // All database handles are closed once the photo list is read, so later database users
        // must fetch a handle again.
        dbCaller.closeAllDB();

        ArrayList<Uri> mainUris = ExStoManager.retrieveAppImgUriList(galleryList);

        Gallery gallery = (Gallery) findViewById(R.id.galleryId);
        // The adapter is given a default drawable, which it can show in place of a missing image.
        gallery.setAdapter(new ImageAdapter(this, mainUris, R.drawable.main_default_gallery_01));
        // A 30-pixel fading edge softens the gallery's left and right ends.
        gallery.setFadingEdgeLength(30);
        gallery.setBackgroundResource(R.color.gray);
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {

                // The size check keeps an empty photo list from being indexed by a tap. The tap
                // position is used as an index into galleryList, so the adapter's items must stay
                // in the same order as galleryList.
                if (galleryList.size() > 0) {
                    FormGalleryPhotosType galleryObject = galleryList
                            .get(position);
                    // The record's type decides the target screen. Both object and event screens
                    // get the linked object id plus the photo id, and any other type makes the tap
                    // do nothing.
                    if ("object".equals(galleryObject.getObjectType())) {
                        Intent intent = new Intent(MainActivity.this,
                                ObjectActivity.class);
                        intent.putExtra(ObjectActivity.EXTRA_OBJECT_ID,
                                galleryObject.getObjectId());
                        intent.putExtra(ObjectActivity.EXTRA_PHOTO_ID, galleryObject.getId());
                        startActivity(intent);
                    } else if ("event".equals(galleryObject.getObjectType())) {
                        Intent intent = new Intent(MainActivity.this,
                                EventActivity.class);
                        intent.putExtra(EventActivity.EXTRA_EVENT_ID,
                                galleryObject.getObjectId());
                        intent.putExtra(EventActivity.EXTRA_PHOTO_ID, galleryObject.getId());
                        startActivity(intent);
                    }
                }
            }
        });
    }
}
