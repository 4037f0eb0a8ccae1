/*
 * Stand-in for Flurry analytics (not served by any registry): events go to the log only.
 */
package com.flurry.android;

import android.util.Log;

public class FlurryAgent {

	public static void logEvent(String event) {
		Log.i("FlurryAgent", event);
	}

	public static void logEvent(String event, boolean timed) {
		Log.i("FlurryAgent", event + (timed ? " (timed)" : ""));
	}
}
