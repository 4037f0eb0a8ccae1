/*
 * Checks scene display: ARELViewActivity loads the scene extra as a file URL in a single web view,
 * and AssetsExtracter sets that extra on its activity's intent.
 */
package com.dorreria.holaapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dorreria.holaapp.Utils.AssetsExtracter;
import com.dorreria.holaapp.activities.ARELViewActivity;
import com.dorreria.holaapp.activities.ActivityMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SceneViewerTest {

	/**
	 * The extra key is the app's package name followed by ".AREL_SCENE".
	 */
	private final String scene = RuntimeEnvironment.getApplication().getPackageName() + ".AREL_SCENE";

	@Test
	public void arelViewerShowsTheSceneWithoutOverlay() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ARELViewActivity.class)
				.putExtra(scene, "/data/scene/index.xml");
		ARELViewActivity activity = Robolectric.buildActivity(ARELViewActivity.class, intent).setup().get();
		// The first child of the content frame is the activity's root layout.
		ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// One child only: the web view, with nothing drawn over it.
		assertEquals(1, root.getChildCount());
		assertEquals("file:///data/scene/index.xml", shadowOf((WebView) root.getChildAt(0)).getLastLoadedUrl());
	}

	@Test
	public void assetsExtracterSetsTheSceneExtraOfItsActivity() throws Exception {
		ActivityMain activity = Robolectric.setupActivity(ActivityMain.class);
		new AssetsExtracter(activity).execute();
		// AssetsExtracter runs in the background, so the test polls until the key is present,
		// whatever its value.
		TestSupport.waitFor(() -> activity.getIntent().hasExtra(scene));
		assertNull("the app ships no index.xml", activity.getIntent().getStringExtra(scene));
	}
}
