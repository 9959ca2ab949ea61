/*
 * Restores a Facebook session from private SharedPreferences. The token and expiry are copied into
 * the given Facebook object, which then judges validity.
 */
package lt.quaroria.viltour.fb;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.android.Facebook;

/**
 * The Facebook session kept in the app's preferences.
 */
public class SessionStore {

	private static final String TOKEN = "access_token";
	private static final String EXPIRES = "expires_in";
	private static final String KEY = "facebook-session";

	/**
	 * Puts the stored token and expiry into the Facebook object.
	 *
	 * @return whether the restored session is valid
	 */
	public static boolean restore(Facebook session, Context context) {
		SharedPreferences savedSession = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		// A missing entry gives a null token.
		session.setAccessToken(savedSession.getString(TOKEN, null));
		// A missing entry gives an expiry of 0.
		session.setAccessExpires(savedSession.getLong(EXPIRES, 0));
		return session.isSessionValid();
	}

}
