/*
 * Shows an AREL scene under the activity_visor layout, and lets the user leave or take a
 * screenshot of the scene. The camera button asks the scene through JavaScript to share a
 * screenshot; the bitmap comes back in onScreenshot, is saved under the name "screenShot", and
 * ShareActivity is opened with that name. onResume labels the screen with the "fileName" extra
 * given by the caller.
 */
package com.dorreria.holaapp.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.metaio.sdk.ARELActivity;
import com.dorreria.holaapp.R;
import com.dorreria.holaapp.Utils.BitmapUtils;

public class ActivityVisor extends ARELActivity
{
	
	@Override
	protected int getGUILayout() {
		return R.layout.activity_visor;
	}
	
	@Override
	protected void loadContents()
	{
		super.loadContents();
	}
	
	public void actionHome(View view)
	{
		// RESULT_OK goes back to the activity that started this one with startActivityForResult.
		setResult(RESULT_OK);
		finish();
	}
	
	public void actionCamera(View view) {
		// Runs inside the scene's web view; the screenshot it produces reaches onScreenshot.
		mWebView.loadUrl("javascript:arel.Scene.shareScreenshot(false);");
	}
	
	
	@Override
	public boolean onScreenshot(Bitmap bitmap, boolean saveToGalleryWithoutDialog)
	{
		BitmapUtils.saveImage(this, bitmap, "screenShot");
		bitmap.recycle();
		
		// Posting to the main looper makes the activity start on the UI thread, whatever thread
		// delivers this callback.
		new Handler(Looper.getMainLooper()).post( new Runnable() 
		{
			@Override
			public void run()
			{
				Intent intent = new Intent(ActivityVisor.this,ShareActivity.class);
				
				// This name must match the one passed to saveImage above, since ShareActivity
				// loads the bitmap by it.
				intent.putExtra("screenShotFileName", "screenShot");
				
				startActivity(intent);
			}
		});

		return false;
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		FlurryAgent.logEvent("RA", true);
		
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
	 	((TextView) mGUIView.findViewById(R.id.fileName)).setText(extras.getString("fileName"));
		
		
	}
	
}
