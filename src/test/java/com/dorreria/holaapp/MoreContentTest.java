/*
 * Opens the more-content dialog from the launcher's action-bar item and follows its links. Each of
 * the four links must close the dialog and start ActivityContent with a Content of the link's
 * title and a URL from a string resource, which ActivityContent then shows. Email must start a
 * chooser around an ACTION_SENDTO intent.
 */
package com.dorreria.holaapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.dorreria.holaapp.activities.ActivityContent;
import com.dorreria.holaapp.activities.ActivityMain;
import com.dorreria.holaapp.fragments.FragmentMoreContent;
import com.dorreria.holaapp.models.Content;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreContentTest {

	/**
	 * JUnit makes a new test-class instance for each test, so each test gets a freshly started
	 * activity.
	 */
	private final ActivityMain activity = Robolectric.setupActivity(ActivityMain.class);

	private FragmentMoreContent open() {
		TestSupport.click(activity.getWindow().getDecorView(), activity.getString(R.string.masContenido));
		return (FragmentMoreContent) activity.getSupportFragmentManager().findFragmentByTag("moreContent");
	}

	@Test
	public void linksOpenTheirContent() {
		// Each pair is a link's visible text and the name of the string resource holding its URL.
		String[][] links = { { "Facebook", "facebookapp" }, { "Twitter", "twitterapp" }, { "Marcador", "marcadordemo" }, { "Web", "webapp" } };
		for (String[] link : links) {
			FragmentMoreContent dialog = open();
			// The dialog must be 80% of the screen width, rounded; for example, 480 pixels wide
			// gives 384.
			assertEquals(Math.round(activity.getResources().getDisplayMetrics().widthPixels * 0.8),
					dialog.getDialog().getWindow().getAttributes().width);
			TestSupport.click(dialog.getView(), link[0]);
			// Choosing a link dismisses the dialog.
			assertNull(activity.getSupportFragmentManager().findFragmentByTag("moreContent"));

			Intent intent = shadowOf(activity).getNextStartedActivity();
			Content content = (Content) intent.getSerializableExtra("content");
			// Looks up the URL string by its resource name.
			String url = activity.getString(activity.getResources().getIdentifier(link[1], "string", activity.getPackageName()));
			assertEquals(link[0], content.getTitle());
			assertEquals(url, content.getUrl());

			// ActivityContent is built from the very intent that was sent, so the title and the
			// loaded URL come from the extra.
			ActivityContent shown = Robolectric.buildActivity(ActivityContent.class, intent).setup().get();
			assertEquals(link[0], shown.getSupportActionBar().getTitle());
			assertEquals(url, shadowOf((WebView) shown.findViewById(R.id.webView)).getLastLoadedUrl());
		}
	}

	@Test
	public void emailOpensAChooserToTheAddress() {
		TestSupport.click(open().getView(), "Email");
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the mail intent in EXTRA_INTENT; its data is the emailapp URI and its
		// subject is asunto_mail.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals(Uri.parse(activity.getString(R.string.emailapp)), mail.getData());
		assertEquals(activity.getString(R.string.asunto_mail), mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}
}
