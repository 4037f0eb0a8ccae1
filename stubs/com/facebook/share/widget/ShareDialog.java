/*
 * Stand-in for the Facebook share SDK's ShareDialog (a sign-in and share service, not rebuilt):
 * a plain dialog that shows the photo it was handed and posts nothing.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ImageView;

import com.facebook.share.model.SharePhotoContent;

public class ShareDialog {

	private final Activity activity;

	public ShareDialog(Activity activity) {
		this.activity = activity;
	}

	public void show(SharePhotoContent content) {
		ImageView image = new ImageView(activity);
		image.setImageBitmap(content.getPhotos().get(0).getBitmap());
		new AlertDialog.Builder(activity).setTitle("Facebook").setView(image)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
