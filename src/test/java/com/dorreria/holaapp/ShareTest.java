/*
 * Starts ShareActivity with either a saved screenshot or a phrase, and checks the share buttons.
 * Mail, and Twitter when its app is absent, go through a chooser. Twitter goes straight to the
 * Twitter component once one is registered. Facebook shows a dialog whose actions are called
 * directly. Registered apps are fake activities added to Robolectric's package manager.
 */
package com.dorreria.holaapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dorreria.holaapp.Utils.BitmapUtils;
import com.dorreria.holaapp.activities.ShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	private ShareActivity start(String extra, String value) {
		// A 6 by 4 bitmap is saved as "screenShot" first, so the activity has an image to load
		// when the extra names it.
		BitmapUtils.saveImage(RuntimeEnvironment.getApplication(), Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888), "screenShot");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra(extra, value);
		return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
	}

	private String text(ShareActivity activity) {
		return ((EditText) activity.findViewById(R.id.share_text)).getText().toString();
	}

	/** The intent offered through the chooser that the activity started last. */
	private Intent chosen(ShareActivity activity) {
		// getNextStartedActivity removes the intent it returns, so each call sees the next start.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	private ComponentName install(ShareActivity activity, String pkg, String name, String type) throws Exception {
		ComponentName app = new ComponentName(pkg, name);
		ShadowPackageManager packages = shadowOf(activity.getPackageManager());
		packages.addActivityIfNotPresent(app);
		// A SEND filter for the given type lets intent queries find the fake app.
		packages.addIntentFilterForActivity(app, new IntentFilter(Intent.ACTION_SEND, type));
		return app;
	}

	@Test
	public void screenshotShownAndMailedWithTextAndImage() {
		ShareActivity activity = start("screenShotFileName", "screenShot");
		assertNotNull(((ImageView) activity.findViewById(R.id.screenShot)).getDrawable());
		assertEquals(activity.getString(R.string.share_text_default), text(activity));

		activity.findViewById(R.id.button_share_mail).performClick();
		Intent mail = chosen(activity);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// The subject is fixed text, while the body is whatever the text field holds.
		assertEquals("Disfruta de la experiencia en Holaapp", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(text(activity), mail.getStringExtra(Intent.EXTRA_TEXT));
		assertNotNull(mail.getParcelableExtra(Intent.EXTRA_STREAM));
		// The screenshot goes as an image/png stream.
		assertEquals("image/png", mail.getType());
	}

	@Test
	public void twitterGoesToTheTwitterAppElseToAChooser() throws Exception {
		ShareActivity activity = start("screenShotFileName", "screenShot");
		activity.findViewById(R.id.button_share_twitter).performClick();
		// With no Twitter app registered, the share falls back to a chooser that still carries the
		// image.
		assertNotNull(chosen(activity).getParcelableExtra(Intent.EXTRA_STREAM));

		ComponentName twitter = install(activity, "com.twitter.android", "com.twitter.composer.twitterComposer", "image/png");
		activity.findViewById(R.id.button_share_twitter).performClick();
		Intent direct = shadowOf(activity).getNextStartedActivity();
		// Once the component is registered, the intent is sent to it directly, with the field's
		// text.
		assertEquals(twitter, direct.getComponent());
		assertEquals(text(activity), direct.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void facebookShowsTheShareDialogAndTheOtherSharesRun() throws Exception {
		ShareActivity activity = start("screenShotFileName", "screenShot");
		activity.findViewById(R.id.button_share_facebook).performClick();
		// The Facebook button only opens a dialog; the two share actions are then called directly.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		activity.onShareFacebook();
		// With nothing registered, onShareFacebook only shows this toast.
		assertEquals("La aplicación de Instagram no está instalada", ShadowToast.getTextOfLatestToast());

		install(activity, "com.facebook.katana", "com.facebook.composer.facebookShare", "image/*");
		activity.onShareFace();
		assertTrue(chosen(activity).getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/screenShot"));
	}

	@Test
	public void phraseIsSharedAsTextWithoutImage() {
		ShareActivity activity = start("phrase", "Hola");
		// A phrase is put before the default share text with a space, and the image view is
		// hidden.
		assertEquals("Hola " + activity.getString(R.string.share_text_default), text(activity));
		assertEquals(View.GONE, activity.findViewById(R.id.screenShot).getVisibility());

		activity.findViewById(R.id.button_share_twitter).performClick();
		Intent tweet = chosen(activity);
		assertEquals(text(activity), tweet.getStringExtra(Intent.EXTRA_TEXT));
		// Without a screenshot, the tweet is sent as plain text with no stream.
		assertEquals("text/plain", tweet.getType());
		assertNull(tweet.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
