/*
 * Tests that TwitterManager authorises through OAuth and posts statuses, run against a local
 * TwitterServer with Robolectric supplying the activities. Before each test, setUp starts a server
 * on a free port, points twitter4j at it with configure, builds a ShareActivity and clears stored
 * credentials, so updateStatus must first open TwitterAuthActivity. browser() waits for that
 * launch, checks it and consumes it. The first test follows the authorisation redirect by hand and
 * passes the screen's result to onActivityResult. It then checks that a second post reuses the
 * saved credentials and that clearCredentials forces authorisation again.
 */
package com.dorreria.holaapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dorreria.holaapp.activities.ShareActivity;
import com.dorreria.holaapp.managers.Twitter.TwitterAuthActivity;
import com.dorreria.holaapp.managers.Twitter.TwitterListener;
import com.dorreria.holaapp.managers.Twitter.TwitterManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.net.HttpURLConnection;
import java.net.URL;

import server.TwitterServer;
import twitter4j.Status;

/** TwitterManager on twitter4j against the stand-in for Twitter's API. */
@RunWith(RobolectricTestRunner.class)
public class TwitterTest {

	/**
	 * The manager comes from getInstance, so setUp clears its credentials before each test to
	 * begin unauthorised.
	 */
	private final TwitterManager manager = TwitterManager.getInstance();
	private TwitterServer server;
	private ShareActivity activity;
	private Status status;
	private Throwable error;
	/**
	 * Stores each callback's value in status or error, which the tests poll with
	 * TestSupport.waitFor instead of expecting the result at once.
	 */
	private final TwitterListener<Status> listener = new TwitterListener<Status>() {
		public void onTwitterRequestSucceeded(Status posted) {
			status = posted;
		}

		public void onTwitterRequestError(Throwable throwable) {
			error = throwable;
		}
	};

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system choose a free port; configure reads the real port back through
		// port().
		server = new TwitterServer(0);
		server.configure();
		activity = Robolectric.setupActivity(ShareActivity.class);
		manager.clearCredentials(activity);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The authorisation screen that updateStatus starts. */
	private Intent browser() throws Exception {
		// Polls until a start for result has been recorded, then takes it, so a later peek or get
		// sees only newer starts.
		TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(TwitterManager.REQUEST_CODE_CALLBACK, started.requestCode);
		assertEquals(TwitterAuthActivity.class.getName(), started.intent.getComponent().getClassName());
		return started.intent;
	}

	@Test
	public void authorisesOnceThenPostsTextAndMediaUntilCleared() throws Exception {
		manager.updateStatus(activity, "Hola", listener);
		TwitterAuthActivity screen = Robolectric.buildActivity(TwitterAuthActivity.class, browser()).setup().get();
		WebView page = (WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		HttpURLConnection authorised = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
		// With redirects off, the 302 from the authorise endpoint is kept, and its Location header
		// is the callback URL carrying oauth_token and oauth_verifier.
		authorised.setInstanceFollowRedirects(false);
		// True means the page's client caught the callback instead of loading it, and the screen
		// then finishes with its result set.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, authorised.getHeaderField("Location")));
		assertTrue(screen.isFinishing());
		// Hands the finished screen's result code and intent to the manager, as the system would
		// deliver them to the calling activity.
		manager.onActivityResult(TwitterManager.REQUEST_CODE_CALLBACK, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		TestSupport.waitFor(() -> status != null);
		assertEquals("Hola", status.getText());
		// A non-empty preferences file shows that the access token was saved after the first post.
		assertFalse(activity.getSharedPreferences("twitter.preferences", Context.MODE_PRIVATE).getAll().isEmpty());

		status = null;
		manager.updateStatus(activity, "Con foto", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), listener);
		TestSupport.waitFor(() -> status != null);
		// Null shows that this post used the saved credentials and opened no authorisation screen.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertEquals("Con foto", status.getText());
		// The server stores uploads by the media id it writes into the status entity, so a
		// non-empty entry proves the bitmap was uploaded.
		assertTrue(server.media.get(status.getMediaEntities()[0].getId()).length > 0);
		assertNull(error);

		manager.clearCredentials(activity);
		manager.updateStatus(activity, "Otra", listener);
		// After clearing, browser() asserts that the authorisation screen is started again.
		browser();
	}

	@Test
	public void resultWithoutVerifierReportsAuthenticationError() throws Exception {
		manager.updateStatus(activity, "Hola", listener);
		browser();
		// A cancelled result with no intent stands for a screen closed before a verifier was
		// issued.
		manager.onActivityResult(TwitterManager.REQUEST_CODE_CALLBACK, Activity.RESULT_CANCELED, null);
		assertEquals("Authentication error...", error.getMessage());
		assertNull(status);
	}
}
