/*
 * Extracts all bundled assets to the device, overwriting existing files, on a background thread
 * while a non-cancelable progress dialog blocks the screen. Back on the UI thread the dialog is
 * closed; on success either the listener is told with a null error or, with no listener,
 * ActivityVisor is started with the scene's name and file; on failure the activity is finished.
 */
package com.dorreria.holaapp.Utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.metaio.sdk.MetaioDebug;
import com.metaio.tools.io.AssetsManager;
import com.dorreria.holaapp.activities.ActivityVisor;

import java.io.File;
import java.io.IOException;

/**
 * En tiempo de ejecución extrae los assets en el dispositivo. Una vez extraidos los assets,
 * abre la Activity de ActivityVisor para presentar la visualización.
 */
public class AssetsExtractor extends AsyncTask<Void, Void, Boolean> {

	private Activity activity;
	private File file;
	private ProgressDialog progressDialog;
	private AssetsExtractorListener listener;

	public AssetsExtractor(Activity activity, File file) {
		this.activity = activity;
		this.file = file;
		this.listener = listener;
	}

	public AssetsExtractor(Activity activity, File file, AssetsExtractorListener listener) {
		this.activity = activity;
		this.file = file;
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage("Cargando...");
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	@Override
	protected Boolean doInBackground(Void... params)
	{
		try
		{
			// Extract all assets and overwrite existing files
			AssetsManager.extractAllAssets(activity.getApplicationContext(), true);
		}
		catch (IOException e)
		{
			MetaioDebug.printStackTrace(Log.ERROR, e);
			return false;
		}
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {

		progressDialog.dismiss();

		if (result) {
			if(listener != null) {
				listener.assetsExtracted(null);
			}else {
				Intent i = new Intent(activity, ActivityVisor.class);

				//Aqui se envia el nombre del objeto
				i.putExtra("fileName", file.getPath().split("/")[5]);
				i.putExtra(activity.getPackageName() + ".AREL_SCENE", file);
				activity.startActivity(i);
			}
		} else {
			MetaioDebug.log(Log.ERROR, "Error extracting assets, closing the application...");
			activity.finish();
		}
	}

	public interface AssetsExtractorListener {
		void assetsExtracted(Error error);
	}
}
