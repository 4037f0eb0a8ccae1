/*
 * Posts a file name as a form field to a given URL on a background thread and wraps the reply in a
 * ResponseServer. Only an HTTP 200 reply whose body parses as a JSON array yields a result
 * carrying that body as its entity. Any other status, a body that is not an array, or a network
 * error yields a result with all three fields empty.
 */
package com.dorreria.holaapp.tasks;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

public class experienciaTask extends AsyncTask<Object, Integer, ResponseServer> {

	String TAG = "experienciaTask" ;

	public experienciaTask(){
	}

	@Override
	protected ResponseServer doInBackground(Object... params) {
		
		// Expects the URL first and the file name second, both Strings; these casts run before the
		// try, so a wrong argument is not caught below.
		String mUrl = (String)params[0];
		String path = (String)params[1];
		int mConnectionTimeOut = 10000;
		String respTxt ="";
		int code;
		try{
			HttpClient httpclient = new DefaultHttpClient();
		   	
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);  
	    	nameValuePairs.add(new BasicNameValuePair("filename", path));	 

			// The 10000 ms limit applies to opening the connection.
			httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
			mConnectionTimeOut); 			 
			HttpPost httppost = new HttpPost( mUrl );
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs)); 			 
			HttpResponse httpresponse = httpclient.execute(httppost);
			code = httpresponse.getStatusLine().getStatusCode();
			respTxt = EntityUtils.toString(httpresponse.getEntity());
			
			Log.d(TAG, "code: "+ code +" resp: "+ respTxt  );
			if ( code == HttpStatus.SC_OK ) {
				// throws if the response is not a JSON array
				new JSONArray(respTxt);  
				return new ResponseServer(respTxt, "", "");
			}
		} catch(Exception e){
			 e.printStackTrace();
			 return new ResponseServer("", "", "");
		}
		return new ResponseServer("", "", "");
	}
	@Override 
	protected void onPostExecute(ResponseServer result) {
		super.onPostExecute(result); 
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}	
}
