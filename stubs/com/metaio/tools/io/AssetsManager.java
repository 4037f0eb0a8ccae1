/*
 * Stand-in for the AR SDK's AssetsManager (not served by any registry): copies the app's assets
 * into its files folder and remembers where each one went.
 */
package com.metaio.tools.io;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssetsManager {

	private static final Map<String, String> extracted = new HashMap<>();

	/** Extracts the app's own assets: the platform's, which the app's AssetManager lists too, stay. */
	public static void extractAllAssets(Context context, boolean overwrite) throws IOException {
		List<String> platform = Arrays.asList(Resources.getSystem().getAssets().list(""));
		for (String path : context.getAssets().list("")) {
			if (!platform.contains(path)) {
				extract(context.getAssets(), path, context.getFilesDir(), overwrite);
			}
		}
	}

	private static void extract(AssetManager assets, String path, File dir, boolean overwrite) throws IOException {
		String[] children = assets.list(path);
		if (children != null && children.length > 0) {
			for (String child : children) {
				extract(assets, path + "/" + child, dir, overwrite);
			}
			return;
		}
		File file = new File(dir, path);
		if (overwrite || !file.exists()) {
			file.getParentFile().mkdirs();
			try (InputStream in = assets.open(path); OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) != -1; ) {
					out.write(buffer, 0, n);
				}
			}
		}
		extracted.put(path, file.getPath());
	}

	/** The extracted file's path, or null when no asset of that name was extracted. */
	public static String getAssetPath(String name) {
		return extracted.get(name);
	}
}
