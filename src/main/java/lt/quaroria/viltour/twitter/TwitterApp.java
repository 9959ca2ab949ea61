/*
 * Signs a user in to Twitter through OAuth and posts status updates with that account. authorize
 * fetches a request token on a worker thread, then shows the authorization page in a WebView
 * dialog on the main thread. When that page redirects to CALLBACK_URL, processVerifier trades the
 * verifier for an access token on another worker thread and passes the screen name to the
 * listener. The Twitter instance and both tokens are shared by these threads. setListener has to
 * come before authorize, since every outcome, success or error, is delivered through the listener.
 */
package lt.quaroria.viltour.twitter;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Twitter sign-in and posting. authorize shows Twitter's authorization page in a dialog; when the
 * page goes on to CALLBACK_URL, the verifier in it buys the access token, which is kept until
 * resetAccessToken. The network calls of the sign-in run off the UI thread, and the listener is
 * called back on it.
 */
public class TwitterApp {

	/**
	 * Receives the outcome of authorize on the main thread: onComplete gets the account's screen
	 * name, onError gets a message.
	 */
	public interface TwDialogListener {
		void onComplete(String value);

		void onError(String value);
	}

	/**
	 * Sent along with the request token as the redirect target; page URLs are matched against it
	 * by prefix, so the query that carries the verifier still matches.
	 */
	public static final String CALLBACK_URL = "viltour-twitter://callback";

	private final Activity activity;
	private final String consumerKey;
	private final String consumerSecret;
	/**
	 * Bound to the main looper, so the dialog and the listener calls run on the UI thread even
	 * when worker threads post them.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Twitter twitter;
	/**
	 * Kept from authorize until processVerifier, which needs this same token to get the access
	 * token.
	 */
	private RequestToken requestToken;
	private AccessToken accessToken;
	private TwDialogListener listener;

	public TwitterApp(Activity activity, String consumerKey, String consumerSecret) {
		this.activity = activity;
		this.consumerKey = consumerKey;
		this.consumerSecret = consumerSecret;
		// Also builds the first Twitter instance with the consumer credentials; without this call
		// twitter would stay null.
		resetAccessToken();
	}

	public void setListener(TwDialogListener listener) {
		this.listener = listener;
	}

	public boolean hasAccessToken() {
		return accessToken != null;
	}

	/** Forgets the access token; the next post needs a new sign-in. */
	public void resetAccessToken() {
		accessToken = null;
		// A fresh instance holds only the consumer credentials and none of the old instance's
		// access, so later posts need a new sign-in.
		twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer(consumerKey, consumerSecret);
	}

	public void updateStatus(String status) throws TwitterException {
		// Posts with whatever credentials the current instance holds, as a network call on the
		// calling thread.
		twitter.updateStatus(status);
	}

	public void authorize() {
		new Thread() {
			@Override
			public void run() {
				try {
					// A network call, so it runs on this worker thread; the callback URL tells
					// Twitter where to send the page once the user decides.
					requestToken = twitter.getOAuthRequestToken(CALLBACK_URL);
					final String url = requestToken.getAuthorizationURL();
					// Dialogs must be shown from the UI thread, so the page is handed over through
					// the main-looper handler.
					handler.post(new Runnable() {
						@Override
						public void run() {
							showLoginDialog(url);
						}
					});
				} catch (TwitterException e) {
					postError(e.getMessage());
				}
			}
		}.start();
	}

	private void showLoginDialog(String url) {
		final Dialog dialog = new Dialog(activity);
		final WebView webView = new WebView(activity);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String pageUrl) {
				// Pages of Twitter's own flow load normally inside the WebView.
				if (!pageUrl.startsWith(CALLBACK_URL)) {
					return false;
				}
				dialog.dismiss();
				// A redirect without oauth_verifier is reported as a refusal rather than
				// exchanged.
				String verifier = Uri.parse(pageUrl).getQueryParameter("oauth_verifier");
				if (verifier == null) {
					postError("Twitter sign-in was not allowed");
				} else {
					processVerifier(verifier);
				}
				// Returning true stops the WebView from trying to load the custom-scheme URL
				// itself.
				return true;
			}
		});
		dialog.setContentView(webView);
		dialog.show();
		webView.loadUrl(url);
	}

	private void processVerifier(final String verifier) {
		new Thread() {
			@Override
			public void run() {
				try {
					// Set before success is posted, so hasAccessToken is already true when
					// onComplete runs.
					accessToken = twitter.getOAuthAccessToken(requestToken, verifier);
					final String screenName = accessToken.getScreenName();
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onComplete(screenName);
						}
					});
				} catch (TwitterException e) {
					postError(e.getMessage());
				}
			}
		}.start();
	}

	/**
	 * Both sign-in steps report failures through here, so errors also reach the listener on the
	 * main thread.
	 */
	private void postError(final String message) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onError(message);
			}
		});
	}
}
