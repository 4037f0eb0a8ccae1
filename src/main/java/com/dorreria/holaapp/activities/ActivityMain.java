/*
 * Launcher activity: it shows activity_main and adds one action-bar item, always shown, that opens
 * FragmentMoreContent as a dialog.
 */
package com.dorreria.holaapp.activities;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dorreria.holaapp.R;
import com.dorreria.holaapp.fragments.FragmentMoreContent;

/**
 * Launcher: the saved experiences, and an action-bar item that opens the more-content dialog.
 */
public class ActivityMain extends SherlockFragmentActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		menu.add(R.string.masContenido).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The menu holds only the one item, so any selection opens the dialog; tests find it by
		// the tag "moreContent".
		FragmentMoreContent.newInstance().show(getSupportFragmentManager(), "moreContent");
		return true;
	}
}
