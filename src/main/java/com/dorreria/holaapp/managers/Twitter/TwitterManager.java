/*
 * Each post first passes through isConnected, which reads a saved token from preferences and
 * rebuilds the twitter client. With a token it continues at once; without one it fetches a request
 * token in the background and starts TwitterAuthActivity for a result. That result has to reach
 * onActivityResult here, which trades the verifier for an access token, saves it and then calls
 * the stored connect listener. Each background task returns either its result or the caught
 * exception as an Object, and onPostExecute tells them apart with instanceof.
 */
package com.dorreria.holaapp.managers.Twitter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import twitter4j.Status;
import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Singleton over twitter4j. It reuses an access token kept in private preferences. Without one, it
 * authorizes through TwitterAuthActivity's web view and finishes in onActivityResult.
 */
public class TwitterManager implements TwitterRequest {

    /**
     * Request code used with startActivityForResult; the activity given to isConnected receives
     * the result and must pass it to onActivityResult.
     */
    public static final int REQUEST_CODE_CALLBACK = 3852483;

    /**
     * Passed as the OAuth callback when the request token is fetched; package visibility lets
     * other classes in this package read it.
     */
    static final String CALLBACK_URL = "holaapp://twitter";

    private static final String CONSUMER_KEY = "YOUR_CONSUMER_KEY";
    private static final String CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";

    /**
     * These two names serve as the preference keys under which the token and the secret are
     * stored.
     */
    private static final String ACCESS_TOKEN = "YOUR_ACCESS_TOKEN";
    private static final String ACCESS_TOKEN_SECRET = "YOUR_ACCESS_TOKEN_SECRET";

    private static final String TWITTER_PREFERENCES = "twitter.preferences";

    /**
     * Created eagerly, so every caller shares the same client, listener, dialog and preferences
     * fields.
     */
    private static TwitterManager ourInstance = new TwitterManager();

    /**
     * Holds the caller's listener while authorization runs, because its outcome arrives later in
     * onActivityResult.
     */
    private TwitterConnectListener connectListener;
    /**
     * Shared by all flows: each one creates a new dialog before its task starts and dismisses it
     * in onPostExecute.
     */
    private ProgressDialog progressDialog;
    private SharedPreferences.Editor editor;
    private SharedPreferences sharedPreferences;
    private static final String LOADING = "Cargando...";

    /**
     * Null until isConnected first runs; updateTwitterConfiguration replaces it each time.
     */
    private Twitter twitter;

    public static TwitterManager getInstance() {
        return ourInstance;
    }

    private TwitterManager() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST_CODE_CALLBACK) {

            // Both OK and canceled results go on to the verifier check, so a canceled result that
            // still carries a verifier completes login; any other code is reported as a user
            // cancel.
            if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED) {

                // A null Intent is treated like a missing verifier.
                final String oauthVerifier = data != null ? data.getStringExtra("oauth_verifier") : null;

                if (oauthVerifier != null) {

                    // The token exchange is a network call, so it runs off the main thread; the
                    // listener is called back on the main thread.
                    final AsyncTask<Object, Object, Object> asyncTask = new AsyncTask<Object, Object, Object>() {
                        @Override
                        protected Object doInBackground(Object[] objects) {

                            Object accessToken;

                            try {

                                // Uses the client built without an access token in isConnected's
                                // no-token branch.
                                accessToken = twitter.getOAuthAccessToken(oauthVerifier);

                              /* Save token and secret */

                                saveAccessToken((AccessToken) accessToken);

                            } catch (Exception e) {

                                // Any failure, including a failed save, becomes the task's result
                                // and is passed to onConnectError.
                                accessToken = e;
                            }
                            return accessToken;
                        }

                        @Override
                        protected void onPostExecute(Object accessToken) {

                            if (connectListener != null) {

                                if (accessToken instanceof AccessToken) {

                                    connectListener.onConnect();

                                } else {

                                    connectListener.onConnectError((Throwable) accessToken);
                                }
                            }
                        }
                    };
                    asyncTask.execute();

                } else {

                    if (connectListener != null) {

                        connectListener.onConnectError(new Throwable("Authentication error..."));
                        // Cleared so that a later result cannot reach this caller a second time.
                        connectListener = null;
                    }
                }

            } else {

                if (connectListener != null) {

                    connectListener.onConnectError(new Throwable("Cancel by user..."));
                    connectListener = null;
                }
            }
        }
    }

    @Override
    public void updateStatus(final Activity activity, final String message, final TwitterListener<Status> listener) {

        // With a saved token, onConnect runs synchronously and the post starts at once; otherwise
        // it starts only after the authorization round trip has completed.
        isConnected(activity, new TwitterConnectListener() {
            @Override
            public void onConnect() {

                internalUpdateStatus(activity, message, listener);
            }

            @Override
            public void onConnectError(Throwable throwable) {

                if (listener != null) {

                    listener.onTwitterRequestError(throwable);
                }

            }
        });
    }

    /**
     * Posts text only; needs the twitter client configured with an access token by isConnected or
     * saveAccessToken.
     */
    private void internalUpdateStatus(final Activity activity, final String message, final TwitterListener<Status> listener) {

        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(LOADING);
        progressDialog.show();

        final AsyncTask<Object, Object, Object> asyncTask = new AsyncTask<Object, Object, Object>() {

            @Override
            protected Object doInBackground(Object[] objects) {

                Object status;

                try {
                    status = twitter.updateStatus(message);

                } catch (Exception e) {

                    status = e;
                }
                return status;
            }

            @Override
            protected void onPostExecute(Object status) {

                // The dialog is dismissed before the listener runs, whether the post succeeded or
                // failed.
                progressDialog.dismiss();

                if (listener != null) {

                    if (status instanceof twitter4j.Status) {

                        listener.onTwitterRequestSucceeded((twitter4j.Status) status);

                    } else {

                        listener.onTwitterRequestError((Throwable) status);
                    }
                }
            }
        };
        asyncTask.execute();
    }

    @Override
    public void updateStatus(final Activity activity, final String message, final Bitmap bitmap, final TwitterListener<Status> listener) {

        isConnected(activity, new TwitterConnectListener() {
            @Override
            public void onConnect() {

                internalUpdateStatus(activity, message, bitmap, listener);
            }

            @Override
            public void onConnectError(Throwable throwable) {

                if (listener != null) {

                    listener.onTwitterRequestError(throwable);
                }
            }
        });
    }

    /**
     * Same flow as the text-only post, but with the bitmap attached as a JPEG.
     */
    private void internalUpdateStatus(Activity activity, final String message, final Bitmap bitmap, final TwitterListener<Status> listener) {

        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(LOADING);
        progressDialog.show();

        final AsyncTask<Object, Object, Object> asyncTask = new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... objects) {

                Object status;

                try {

                    final ByteArrayOutputStream out = new ByteArrayOutputStream();
                    // Quality 60 on the 0 to 100 scale; the whole image is kept in memory as a
                    // byte array before upload.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
                    byte[] imageBytes = out.toByteArray();

                    final ByteArrayInputStream is = new ByteArrayInputStream(imageBytes);

                    final StatusUpdate statusUpdate = new StatusUpdate(message);
                    // The in-memory stream is attached to the status as media of type image/jpeg.
                    statusUpdate.setMedia("image/jpeg", is);

                    status = twitter.updateStatus(statusUpdate);

                } catch (Exception e) {

                    status = e;
                }
                return status;
            }

            @Override
            protected void onPostExecute(Object status) {

                progressDialog.dismiss();

                if (listener != null) {

                    if (status instanceof twitter4j.Status) {

                        listener.onTwitterRequestSucceeded((twitter4j.Status) status);

                    } else {

                        listener.onTwitterRequestError((Throwable) status);
                    }
                }
            }
        };
        asyncTask.execute();
    }

    @Override
    public void clearCredentials(Context context) {
        // Initialized lazily in case this runs before isConnected has opened the preferences.
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(TWITTER_PREFERENCES, Context.MODE_PRIVATE);
            editor = sharedPreferences.edit();
        }

        // Removes every key in this preferences file, so the next isConnected finds no token and
        // starts authorization again.
        editor.clear();
        editor.apply();
    }

    /**
     * A null token gives a client that has only the consumer key and secret, which is enough to
     * fetch a request token; otherwise the saved token and secret are applied too.
     */
    private void updateTwitterConfiguration(AccessToken at) {

        final ConfigurationBuilder cb = new ConfigurationBuilder();

        cb.setDebugEnabled(false)
                .setOAuthConsumerKey(CONSUMER_KEY)
                .setOAuthConsumerSecret(CONSUMER_SECRET);

        if (at != null) {

            cb.setOAuthAccessToken(at.getToken()).setOAuthAccessTokenSecret(at.getTokenSecret());
        }

        TwitterFactory tf = new TwitterFactory(cb.build());
        twitter = tf.getInstance();
    }

    private void isConnected(final Activity activity, final TwitterConnectListener connectListener) {

        if (sharedPreferences == null) {

            sharedPreferences = activity.getSharedPreferences(TWITTER_PREFERENCES, Context.MODE_PRIVATE);
            editor = sharedPreferences.edit();
            editor.apply();
        }

        // A missing token alone decides that authorization is needed; the secret is read only when
        // a token is present.
        final String token = sharedPreferences.getString(ACCESS_TOKEN, null);
        if (token != null) {

            final String tokenSecret = sharedPreferences.getString(ACCESS_TOKEN_SECRET, null);
            final AccessToken accessToken = new AccessToken(token, tokenSecret);

            updateTwitterConfiguration(accessToken);

            if (connectListener != null) {

                connectListener.onConnect();
            }

        } else {

            // A new call overwrites any listener still waiting for an earlier authorization.
            this.connectListener = connectListener;

            updateTwitterConfiguration(null);

            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(LOADING);
            progressDialog.show();

            AsyncTask<Object, Object, Object> asyncTask = new AsyncTask<Object, Object, Object>() {
                @Override
                protected Object doInBackground(Object... objects) {

                    Object requestToken;

                    try {

                        requestToken = twitter.getOAuthRequestToken(CALLBACK_URL);

                    } catch (Exception e) {

                        requestToken = e;
                    }
                    return requestToken;
                }

                @Override
                protected void onPostExecute(Object requestToken) {

                    progressDialog.dismiss();

                    if (requestToken instanceof RequestToken) {

                        // The explicit TwitterAuthActivity component makes the authorization URL
                        // open inside the app instead of in a browser.
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(((RequestToken) requestToken).getAuthorizationURL()),
                                activity, TwitterAuthActivity.class);
                        activity.startActivityForResult(browserIntent, REQUEST_CODE_CALLBACK);

                    } else {

                        if (TwitterManager.this.connectListener != null) {

                            TwitterManager.this.connectListener.onConnectError((Throwable) requestToken);
                        }
                    }
                }
            };
            asyncTask.execute();
        }
    }

    /**
     * Runs on the background thread; it relies on the editor opened earlier by isConnected, and
     * commit writes synchronously before the client is rebuilt.
     */
    private void saveAccessToken(AccessToken accessToken) {

        editor.putString(ACCESS_TOKEN, accessToken.getToken());
        editor.putString(ACCESS_TOKEN_SECRET, accessToken.getTokenSecret());
        editor.commit();

        updateTwitterConfiguration(accessToken);
    }
}
