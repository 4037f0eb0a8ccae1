/*
 * Shares either a saved screenshot or a phrase, with text the user can edit, by Facebook, Twitter
 * or email. onCreate reads one of two extras: "screenShotFileName" loads the bitmap into
 * screenShot and keeps its name in nombreImagen, while "phrase" puts the phrase before the default
 * text and hides the image. shareButton dispatches on the pressed button's id. When a screenshot
 * is present, the email and Twitter paths insert it into the MediaStore to get a URI for the
 * attachment. The Twitter callbacks report the outcome with a toast.
 */
package com.dorreria.holaapp.activities;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.facebook.FacebookSdk;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.flurry.android.FlurryAgent;
import com.dorreria.holaapp.R;
import com.dorreria.holaapp.Utils.BitmapUtils;
import com.dorreria.holaapp.managers.Twitter.TwitterListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

public class ShareActivity extends SherlockActivity implements TwitterListener
{
	/**
	 * Set only when the screenshot extra is present; it is the image that the Facebook, email and
	 * Twitter shares send.
	 */
	private Bitmap screenShot;
	private ProgressDialog progressDialog;
	private EditText editText;
	/**
	 * File name of the screenshot, or null for a phrase share; onShareTwitter tests it to decide
	 * whether to attach an image.
	 */
	private String nombreImagen;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		FlurryAgent.logEvent("Share", true);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		
		editText = (EditText) findViewById(R.id.share_text);
		
		getSupportActionBar().setTitle(R.string.share);
		
		Intent intent = getIntent();
		
		// If both extras are present, the phrase branch runs second: it overwrites this text and
		// hides the image, but screenShot stays loaded.
		if(intent.hasExtra("screenShotFileName"))
		{
			nombreImagen = intent.getStringExtra("screenShotFileName");
			screenShot = BitmapUtils.getImageBitmap(this, intent.getStringExtra("screenShotFileName"));
			
			((ImageView) findViewById(R.id.screenShot)).setImageBitmap(screenShot);
			
			editText.setText(getResources().getString(R.string.share_text_default));
		}
		
		if(intent.hasExtra("phrase"))
		{
			editText.setText(intent.getStringExtra("phrase") + " " + getResources().getString(R.string.share_text_default));
			
			findViewById(R.id.screenShot).setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Click handler for the share buttons; an id that matches no case does nothing.
	 */
	public void shareButton(View v)
	{
		switch(v.getId())
		{
			case R.id.button_share_facebook:
				onShareFb40();
			break;
			case R.id.button_share_twitter:
				onShareTwitter();
			break;
			case R.id.button_share_mail:
				
				FlurryAgent.logEvent("Share eMail", true);
				
				Intent emailIntent = new Intent(Intent.ACTION_SEND);
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Disfruta de la experiencia en Holaapp");
				
				
				
				emailIntent.putExtra(Intent.EXTRA_TEXT, editText.getText().toString());
				emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				
				emailIntent.setType("text/plain");
				
				// Tests the same extra that onCreate used to load screenShot, so the bitmap is set
				// whenever this branch runs.
				if(getIntent().hasExtra("screenShotFileName"))
				{
					// insertImage stores the bitmap in the shared image store and returns a URI
					// string; the type then becomes image/png so the chosen mail app receives an
					// attachment.
					String path = MediaStore.Images.Media.insertImage(getContentResolver(), screenShot, "", null);
				   Uri screenshotUri = Uri.parse(path);

				   emailIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
				   emailIntent.setType("image/png");
				}

				// Enviar con...
				startActivity(Intent.createChooser(emailIntent, "Enviar por email:"));
				
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

	}
	
	private void shareOnFacebook()
	{
		
	}
	
	public void onShareFacebook()
	{
		// A resource image is offered through a chooser only when that package is found; otherwise
		// a long toast is shown.
		if(isPackageInstalled("com.instagram.android", getApplicationContext()))
		{
			Uri imageUri = Uri.parse("android.resource://com.pitboxmedia.holaapp/drawable/ic_ayuda");
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/*");

			shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
			// The grant flags let the receiving app open the URI put in EXTRA_STREAM.
			shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			startActivity(Intent.createChooser(shareIntent, "Enviar"));
		}else
			Toast.makeText(this, "La aplicación de Instagram no está instalada", Toast.LENGTH_LONG).show();
	}
	
	

	public void onShareFb40()
		{
			FlurryAgent.logEvent("Share Facebook", true);
		    // The SDK is initialized before the ShareDialog is built, and the current screenShot
		    // is shared as a single photo.
		    FacebookSdk.sdkInitialize(this);
	        ShareDialog shareDialog = new ShareDialog(this);
	        SharePhoto photo = new SharePhoto.Builder()
	                .setBitmap(screenShot)
	                .build();

	        SharePhotoContent content = new SharePhotoContent.Builder()
	                .addPhoto(photo)
	                .build();
	        shareDialog.show(content);
		}
	
	public void onShareTwitter()
	{
		// The outer catch handles the IOException from reading the file; the inner catch silently
		// drops ActivityNotFoundException from startActivity.
		try
		{
			
			try
			{
				FlurryAgent.logEvent("Share Twitter", true);
				if(isPackageInstalled("com.twitter.android", this))
					Log.i("Twitter App","Instalada");
				
				// A phrase share has no screenshot and sends only the text. If the screenshot file
				// is missing, openFileInput throws and the outer catch only prints the stack trace.
				if(nombreImagen != null)
				{
					FileInputStream is = openFileInput(nombreImagen);
					Bitmap bitmap = BitmapFactory.decodeStream(is);
					is.close();
					
					File path = new File(getFilesDir(), nombreImagen);
					
					if(path.exists())
					    Log.i("FILE","YES");
					else
						Log.i("FILE","NO");
					
					Uri imageUri = Uri.parse(path.getAbsolutePath());
				}
				
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_TEXT, editText.getText().toString());
				

				if(nombreImagen != null)
				{
					String path2 = MediaStore.Images.Media.insertImage(getContentResolver(), screenShot, "", null);
					Uri uri = Uri.parse(path2);
					
					shareIntent.putExtra(Intent.EXTRA_STREAM, uri);				
					shareIntent.setType("image/png");
				}
				
				
				// Only activities that accept this exact intent are considered: type image/png
				// with both extras set, or text/plain with the text alone for a phrase.
				List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(shareIntent, 0);
				boolean isTwitterInstalled = false;

		        // Takes the first resolved activity whose class name contains "twitter" and
		        // targets it directly; if two match, the earlier one in the list wins.
		        if (!resInfo.isEmpty())
		        {
		            for (ResolveInfo ri : resInfo)
		            {
		            	Log.i("Clase", ri.activityInfo.name);
		                // get Twitter App
		                if (ri.activityInfo.name.contains("twitter"))
		                {
		                    shareIntent.setClassName(ri.activityInfo.packageName,ri.activityInfo.name);
		                    isTwitterInstalled = true;
		                    break;
		                }
		            }
		        }

		        // With no such activity, a chooser over every matching app is shown instead.
		        if (!isTwitterInstalled)
		        {
		            // get intent for all apps
		        	shareIntent = Intent.createChooser(shareIntent, "Choose one");

		        }
		        startActivity(shareIntent);
			}catch(ActivityNotFoundException exception)
			{

			}
		
		
		
		}catch (IOException e)
		{
			e.printStackTrace();
		}

	}
	public void onShareFace()
	{
		
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/*");
		
		List<ResolveInfo> resolveList = getPackageManager().queryIntentActivities(share, 0);
		
		for(ResolveInfo app : resolveList)
		{
			Log.i("Nombre",app.activityInfo.name);
			if(app.activityInfo.name.contains("facebook"))
			{		
					Uri imageUri = Uri.fromFile(new File(getFilesDir(), nombreImagen));
					
					Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.ic_ayuda);
					
					
		            Intent intent = new Intent(Intent.ACTION_SEND);
		            
		            intent.setType("image/*"); 
		            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
		            startActivity(Intent.createChooser(intent, "Enviar"));
		            
		            
					break;
			}
		}
	}
	
	@Override
	public void onTwitterRequestSucceeded(Object response) {
		
		// Logs an untimed event, unlike the timed events logged when a share starts.
		FlurryAgent.logEvent("ShareByTwitter");
		
		Toast.makeText(this, R.string.facebook_shared, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	 public void onTwitterRequestError(Throwable exception) {
		// Shows the error's message as a short toast.
		Toast.makeText(this, exception.getMessage(), Toast.LENGTH_SHORT).show();
	}
	@Override
	protected void onStart() {
		super.onStart();
		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * Only tests whether an active network is reported; its connected state is not checked.
	 */
	private boolean isNetworkConnected() {
		   ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		   NetworkInfo ni = cm.getActiveNetworkInfo();
		   if (ni == null)
		      return false;

		   return true;
	}
	
	/**
	 * getPackageInfo throws NameNotFoundException for an unknown package, which is turned into
	 * false.
	 */
	private boolean isPackageInstalled(String packagename, Context context)
	{
	    PackageManager pm = context.getPackageManager();
	    try
	    {
	        pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
	        return true;
	    } catch (PackageManager.NameNotFoundException e)
	    {
	        return false;
	    }
	    
	}
}
