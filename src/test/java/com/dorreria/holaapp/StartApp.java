package com.dorreria.holaapp;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.dorreria.holaapp.activities.ActivityMain;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.nio.file.Files;

import server.ContentServer;

/**
 * The app's start on Robolectric (not part of the test run): starts the content server stand-in at
 * holaapp.server over the folder -Dholaapp.content (a new empty one by default), launches the
 * launcher activity and saves a PNG of its screen at target/holaapp-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		String content = System.getProperty("holaapp.content");
		File folder = content != null ? new File(content) : Files.createTempDirectory("holaapp-content").toFile();
		HttpServer server = ContentServer.start(URI.create(BuildConfig.SERVER).getPort(), folder);
		try {
			ActivityMain activity = Robolectric.setupActivity(ActivityMain.class);
			shadowOf(Looper.getMainLooper()).idle();
			View screen = activity.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			File png = new File("target/holaapp-start.png").getAbsoluteFile();
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Content server at " + BuildConfig.SERVER + " over " + folder);
			System.out.println("Screen of " + activity.getClass().getSimpleName() + " saved at " + png);
		} finally {
			server.stop(0);
		}
	}
}
