/*
 * Stand-in for the Flurry analytics SDK (an analytics service, not rebuilt here): it logs the
 * start and end of each session and sends nothing.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {

	private FlurryAgent() {
	}

	/**
	 * apiKey is ignored here; Flurry uses it to tell which app the sessions belong to.
	 */
	public static void onStartSession(Context context, String apiKey) {
		Log.i("FlurryAgent", "Session started for " + context.getClass().getSimpleName());
	}

	public static void onEndSession(Context context) {
		Log.i("FlurryAgent", "Session ended for " + context.getClass().getSimpleName());
	}
}
