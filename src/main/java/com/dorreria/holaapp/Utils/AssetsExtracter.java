/*
 * Copies the app's bundled assets onto the device on a background thread, then on the UI thread
 * looks up the extracted index.xml path and puts it in a new Intent, under the key <package
 * name>.AREL_SCENE, that replaces the activity's own intent so its later getIntent() calls can
 * read it.
 */
package com.dorreria.holaapp.Utils;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.metaio.sdk.MetaioDebug;
import com.metaio.tools.io.AssetsManager;
import com.dorreria.holaapp.BuildConfig;

import java.io.IOException;

public class AssetsExtracter extends AsyncTask<Integer, Integer, Boolean> {
	
	Activity activity;
	
	public AssetsExtracter(Activity activity) {
		this.activity = activity;
	}
	
	@Override
	protected void onPreExecute()
	{
	}
	
	@Override
	protected Boolean doInBackground(Integer... params)
	{
		
		try
		{
			// Extract all assets and overwrite existing files if debug build
			AssetsManager.extractAllAssets(activity.getApplicationContext(), BuildConfig.DEBUG);
		}
		catch (IOException e)
		{
			MetaioDebug.printStackTrace(Log.ERROR, e);
			// Failure is only logged; the post-execute step still sets the intent.
			return false;
		}
		return true;
	}
	
	@Override
	protected void onPostExecute(Boolean result)
	{

		// Get path to AREL configuration file
		final String arelConfigFilePath = AssetsManager.getAssetPath("index.xml");

		Intent returnIntent = new Intent();
		returnIntent.putExtra(activity.getPackageName() + ".AREL_SCENE", arelConfigFilePath);
		activity.setIntent(returnIntent);
	}
	
}
