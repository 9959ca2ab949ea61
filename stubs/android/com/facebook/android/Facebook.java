/*
 * Stand-in for the Facebook Android SDK (a sign-in service, not rebuilt here). authorize signs in
 * locally with a made-up token; the "feed" dialog stores the post in memory and answers with a
 * post_id made for it. Nothing leaves this machine.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class Facebook {

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	private static final List<Bundle> POSTS = new ArrayList<Bundle>();

	private final String appId;
	private String accessToken = null;
	private long accessExpires = 0;

	public Facebook(String appId) {
		this.appId = appId;
	}

	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		if (!isSessionValid()) {
			setAccessToken(appId + "-" + System.nanoTime());
			setAccessExpires(System.currentTimeMillis() + 3600 * 1000L);
		}
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		values.putString("expires_in", String.valueOf(accessExpires));
		// onComplete runs before authorize returns, and expires_in holds the absolute expiry time
		// in milliseconds; in the Facebook SDK the listener is called later and expires_in counts
		// seconds.
		listener.onComplete(values);
	}

	public void dialog(Context context, String action, DialogListener listener) {
		if (!isSessionValid()) {
			listener.onFacebookError(new FacebookError("Not signed in"));
			return;
		}
		Bundle values = new Bundle();
		if ("feed".equals(action)) {
			synchronized (POSTS) {
				Bundle post = new Bundle();
				post.putString("access_token", accessToken);
				POSTS.add(post);
				values.putString("post_id", appId + "_" + POSTS.size());
			}
		}
		listener.onComplete(values);
	}

	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	public void setAccessToken(String token) {
		this.accessToken = token;
	}

	public void setAccessExpires(long time) {
		this.accessExpires = time;
	}
}
