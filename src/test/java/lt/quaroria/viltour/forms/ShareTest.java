/*
 * Drives the share buttons of an object screen's favourite popup under Robolectric and checks the
 * toasts that report each outcome. share opens the popup and clicks a button chosen by its child
 * index. The Twitter tests then call twitterPage, which waits for the sign-in dialog's web view,
 * and signInOnTwitterPage, which fetches that page's URL from the stub server and hands the
 * redirect target back to the web view client. A reused screen needs the shared dialog and toast
 * records reset between shares.
 */
package lt.quaroria.viltour.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.net.HttpURLConnection;
import java.net.URL;

import lt.quaroria.viltour.AppTest;
import lt.quaroria.viltour.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTest extends AppTest {

    /**
     * Child indexes, within the parent of the add-to-favourites row, of the Facebook and Twitter
     * buttons that share clicks.
     */
    private static final int FACEBOOK = 2;
    private static final int TWITTER = 3;

    /** Opens the object's favourite popup and presses one of its share buttons. */
    private static Dialog share(ObjectActivity object, int button) {
        object.findViewById(R.id.headerTitleButtonRight).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        ((ViewGroup) popup.findViewById(R.id.popupFavAdd).getParent()).getChildAt(button).performClick();
        return popup;
    }

    /** Waits for the Twitter sign-in dialog and returns its web view. */
    private static WebView twitterPage() {
        // The dialog, its content view and a WebView as its first child appear in turn, so the
        // short-circuiting checks keep each later lookup and cast from failing early.
        waitUntil("the sign-in page shows", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.content) != null
                && ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0) instanceof WebView);
        return (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Signs in on the Twitter page that the app shows, the way its web view would. */
    private static void signInOnTwitterPage() throws Exception {
        WebView page = twitterPage();
        HttpURLConnection connection = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
        // Redirects are not followed, so the 302 and its Location header stay readable; the
        // callback URL goes to the app's web view client and is not fetched.
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        String callback = connection.getHeaderField("Location");
        connection.disconnect();
        // Handing the callback to the client mimics the web view being redirected, which finishes
        // the sign-in in the app.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, callback);
    }

    @Test
    public void facebookSignsInAndPostsToTheFeed() {
        startApp();
        Dialog popup = share(openObject(2), FACEBOOK);
        // The popup closes once the share has run, and the post is reported through a toast.
        assertFalse(popup.isShowing());
        assertEquals("Message posted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void twitterSignsInAndPostsTheObjectThenRefusesTheSamePostAgain() throws Exception {
        startStubServer(copyOfBundledData());
        startApp();
        ObjectActivity tower = openObject(2);

        share(tower, TWITTER);
        signInOnTwitterPage();
        waitUntil("the post is made", () -> "Posted Successfully".equals(ShadowToast.getTextOfLatestToast()));

        // Without this reset, twitterPage would find the first sign-in dialog still recorded as
        // the latest and return its old web view.
        ShadowDialog.reset();
        share(tower, TWITTER);
        signInOnTwitterPage();
        waitUntil("the post is refused", () -> "Posting Failed because of duplicate message...".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void twitterSignInThatFailsSaysSo() throws Exception {
        startStubServer(copyOfBundledData());
        startApp();
        ObjectActivity tower = openObject(2);
        share(tower, TWITTER);
        WebView page = twitterPage();
        // A callback that carries denied, instead of the server's redirect, makes the app report a
        // failed sign-in.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "viltour-twitter://callback?denied=1");
        waitUntil("the sign-in fails", () -> "Login Failed".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void sharingOfflineSaysThereIsNoInternet() {
        startApp();
        network(ConnectivityManager.TYPE_WIFI, false);
        ObjectActivity tower = openObject(2);

        share(tower, FACEBOOK);
        assertEquals(string(R.string.no_internet_text), ShadowToast.getTextOfLatestToast());
        // Cleared so that the next assertion can only pass on a toast raised by the Twitter share.
        ShadowToast.reset();
        share(tower, TWITTER);
        assertEquals(string(R.string.no_internet_text), ShadowToast.getTextOfLatestToast());
    }
}
