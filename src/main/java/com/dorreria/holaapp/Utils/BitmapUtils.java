/*
 * Writes a bitmap as a quality-100 PNG into the app's private files under a name, and decodes a
 * file of that name back; saveImage only prints IO failures.
 */
package com.dorreria.holaapp.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps images as PNG files in the app's private files, by name.
 */
public class BitmapUtils {

	public static void saveImage(Context context, Bitmap bitmap, String name) {
		try {
			FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static Bitmap getImageBitmap(Context context, String name) {
		// Reads from getFilesDir, the directory openFileOutput writes to, so a name saved above
		// reads back.
		return BitmapFactory.decodeFile(new File(context.getFilesDir(), name).getPath());
	}
}
