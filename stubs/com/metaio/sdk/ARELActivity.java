/*
 * Stand-in for the AR SDK's ARELActivity (an AR engine and renderer, not served by any registry).
 * It shows the scene named by the "<package>.AREL_SCENE" extra in a plain WebView, lays the
 * getGUILayout() overlay over it, and answers the scene's arel.Scene.shareScreenshot(b) script call
 * by drawing the activity's view into a Bitmap for onScreenshot. No AR, tracking or 3D.
 */
package com.metaio.sdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

public abstract class ARELActivity extends Activity {

	private static final String SCREENSHOT = "javascript:arel.Scene.shareScreenshot(";

	protected WebView mWebView;
	protected View mGUIView;

	protected abstract int getGUILayout();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWebView = new WebView(this) {
			@Override
			public void loadUrl(String url) {
				if (url.startsWith(SCREENSHOT)) {
					View view = ARELActivity.this.getWindow().getDecorView();
					Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
							Bitmap.Config.ARGB_8888);
					view.draw(new Canvas(bitmap));
					onScreenshot(bitmap, url.startsWith(SCREENSHOT + "true"));
				} else {
					super.loadUrl(url);
				}
			}
		};
		FrameLayout root = new FrameLayout(this);
		root.addView(mWebView);
		if (getGUILayout() != 0) {
			mGUIView = getLayoutInflater().inflate(getGUILayout(), root, false);
			root.addView(mGUIView);
		}
		setContentView(root);
		Object scene = getIntent().getExtras() == null ? null
				: getIntent().getExtras().get(getPackageName() + ".AREL_SCENE");
		if (scene != null) {
			mWebView.loadUrl("file://" + scene);
		}
		loadContents();
	}

	protected void loadContents() {
	}

	public boolean onScreenshot(Bitmap bitmap, boolean saveToGalleryWithoutDialog) {
		return false;
	}
}
