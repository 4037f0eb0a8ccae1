/*
 * Stand-in for the AR SDK's MetaioDebug (not served by any registry): writes to android.util.Log.
 */
package com.metaio.sdk;

import android.util.Log;

public class MetaioDebug {

	private static final String TAG = "MetaioDebug";

	public static void log(int level, String message) {
		Log.println(level, TAG, message);
	}

	public static void printStackTrace(int level, Throwable throwable) {
		Log.println(level, TAG, Log.getStackTraceString(throwable));
	}
}
