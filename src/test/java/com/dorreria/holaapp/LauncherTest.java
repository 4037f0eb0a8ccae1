/*
 * Starts ActivityMain under Robolectric and checks the starting screen: the name field, the
 * download button, the noExperiencias header, two list rows, and the dialog opened from the action
 * bar.
 */
package com.dorreria.holaapp;

import static org.junit.Assert.*;

import android.widget.ListView;
import android.widget.TextView;

import com.dorreria.holaapp.activities.ActivityMain;
import com.dorreria.holaapp.fragments.FragmentMoreContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Test
	public void startShowsHeaderEmptyListAndMoreContentItem() {
		ActivityMain activity = Robolectric.setupActivity(ActivityMain.class);
		assertNotNull(activity.findViewById(R.id.editTextNewExperience));
		assertNotNull(activity.findViewById(R.id.buttonDownloadExperience));
		assertEquals(activity.getString(R.string.noExperiencias),
				((TextView) activity.findViewById(R.id.textViewExperiencesSaved)).getText().toString());
		// With nothing saved the list still counts two rows.
		assertEquals(2, ((ListView) activity.findViewById(android.R.id.list)).getCount());

		// Clicks the action-bar item by its masContenido text, then finds the dialog by the tag
		// ActivityMain uses.
		TestSupport.click(activity.getWindow().getDecorView(), activity.getString(R.string.masContenido));
		FragmentMoreContent dialog = (FragmentMoreContent) activity.getSupportFragmentManager().findFragmentByTag("moreContent");
		assertTrue(dialog.getDialog().isShowing());
	}
}
