package com.dorreria.holaapp.activities;

import com.metaio.sdk.ARELActivity;

/**
 * Scene viewer with no overlay layout, since getGUILayout returns 0.
 */
public class ARELViewActivity extends ARELActivity
{


	/**
	 * This method should return the layout resource (R.layout.x)
	 * for the content of the Fragment.
	 * <p/>
	 * Return 0 if no Fragment GUI should appear.
	 */
	@Override
	protected int getGUILayout() {
		return 0;
	}
}
