package com.dorreria.holaapp.customs;

import android.app.Application;
import android.content.Context;

/**
 * Application that keeps its context for the classes that have none of their own.
 */
public class M3Application extends Application {

	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	public static Context getAppContext() {
		return context;
	}
}
