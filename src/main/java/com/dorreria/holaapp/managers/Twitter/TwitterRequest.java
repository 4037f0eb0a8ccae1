/*
 * Operations TwitterManager offers callers: posting text, posting text with an image, and removing
 * stored credentials so the next post has to authorize again.
 */
package com.dorreria.holaapp.managers.Twitter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import twitter4j.Status;

public interface TwitterRequest {

    public void updateStatus(Activity activity, String message, TwitterListener<Status> listener);
    public void updateStatus(Activity activity, String message, Bitmap bitmap, TwitterListener<Status> listener);
    public void clearCredentials(Context context);
}
