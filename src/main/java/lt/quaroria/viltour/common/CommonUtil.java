/*
 * Static helpers shared across the app. The token readers parse one field at a time from a
 * StringTokenizer and map missing, "null" or unparsable fields to null or Integer.MIN_VALUE.
 * getText adds HTML entity decoding on top of getString. Other helpers open content-server data
 * streams, check connectivity, format labels and show toasts. The network helpers block, so
 * callers run them off the UI thread.
 */
package lt.quaroria.viltour.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Static helpers shared by the tables and the forms. Integer.MIN_VALUE stands for "no value"
 * throughout the app.
 */
public class CommonUtil {

    /** The content server: data files under data/, photos under photos/. */
    private static final String CONTENT_URL = "http://content.example/";

    /**
     * Next token, or null when there is none or it reads "null".
     */
    public static String getString(StringTokenizer st) {
        if (!st.hasMoreTokens()) {
            return null;
        }
        String token = st.nextToken();
        // Only the exact lower-case literal "null" becomes null; "NULL" or " null" pass through as
        // text.
        return "null".equals(token) ? null : token;
    }

    /**
     * Next token as an int, or Integer.MIN_VALUE when it is missing, "null" or not a number.
     */
    public static int getInt(StringTokenizer st) {
        String token = getString(st);
        try {
            // Trimming lets " 7 " parse as 7, while "abc" or "7.5" land in the catch and give
            // Integer.MIN_VALUE.
            return token == null ? Integer.MIN_VALUE : Integer.parseInt(token.trim());
        } catch (NumberFormatException e) {
            return Integer.MIN_VALUE;
        }
    }

    /**
     * Next token as a float, or Integer.MIN_VALUE when it is missing, "null" or not a number.
     */
    public static float getFloat(StringTokenizer st) {
        String token = getString(st);
        try {
            // The int sentinel widens to float exactly (it is -2^31), so a float result can be
            // compared with Integer.MIN_VALUE.
            return token == null ? Integer.MIN_VALUE : Float.parseFloat(token.trim());
        } catch (NumberFormatException e) {
            return Integer.MIN_VALUE;
        }
    }

    /**
     * Like getString, with the HTML entities of Lists.HTML_ESCAPING_LIST replaced by their
     * characters.
     */
    public static String getText(StringTokenizer st) {
        String text = getString(st);
        // Skips the entity loop whenever no '&' is present, since every entity starts with one.
        if (text == null || text.indexOf('&') < 0) {
            return text;
        }
        // Each entity replaces all of its occurrences, in the map's iteration order.
        for (Map.Entry<String, String> entity : Lists.HTML_ESCAPING_LIST.entrySet()) {
            text = text.replace(entity.getKey(), entity.getValue());
        }
        return text;
    }

    /**
     * Reader on the content server's data file of the given table.
     */
    public static BufferedReader getBufferedReaderFromService(String table) throws IOException {
        URL url = new URL(CONTENT_URL + "data/" + table);
        // The reader decodes UTF-8 with a 1024-char buffer; the caller must close it, typically
        // with closeBufferedReader in a finally block.
        return new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"), 1024);
    }

    public static void closeBufferedReader(BufferedReader reader) {
        // The null check lets a finally block call this even when opening the reader threw before
        // assignment.
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }

    /**
     * Folder of the photos sized for the given screen width, on the content server.
     */
    public static String getPhotosUrlDir(int screenWidth) {
        // Widths above 480 pick the 800 folder: 720 gives ".../photos/800/", 480 and smaller give
        // ".../photos/480/".
        return CONTENT_URL + "photos/" + (screenWidth > 480 ? "800" : "480") + "/";
    }

    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    /**
     * An empty text hides the view; any other is shown.
     */
    public static void setTextViewTextOrGone(TextView textView, String text) {
        // isEmpty trims, so a whitespace-only text also hides the view.
        if (isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A distance in metres as a label: "350 m." below a kilometre, "1.2 km." from there on.
     */
    public static String getNormalizedDistance(int metres) {
        if (metres < 1000) {
            return metres + " m.";
        }
        // Locale.US fixes '.' as the separator, and "0.#" keeps one decimal and drops a zero one:
        // 1234 gives "1.2 km.", 1000 gives "1 km.".
        return new DecimalFormat("0.#", DecimalFormatSymbols.getInstance(Locale.US)).format(metres / 1000.0) + " km.";
    }

    public static String now() {
        // Minute precision in the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
    }

    public static boolean isInternetOn(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isInternetWifiOn(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Counts only a connected Wi-Fi network; mobile data returns false here but true from
        // isInternetOn.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * An enabled location provider, or null when none is enabled.
     */
    public static String getBestProvider(LocationManager locationManager) {
        // An empty Criteria imposes no requirement, and the true flag limits the choice to enabled
        // providers.
        return locationManager.getBestProvider(new Criteria(), true);
    }

    public static void openInternetPage(Context context, String url) {
        // With no app able to handle the URL, startActivity throws ActivityNotFoundException.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showMessageLong(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showMessageOnUiThread(final Activity activity, final String message) {
        // Toasts must be created on the UI thread, so worker threads go through this instead of
        // showMessage.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showMessage(activity, message);
            }
        });
    }
}
