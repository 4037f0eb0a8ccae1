/*
 * Sends a JSON string as the body of an HTTP POST with OkHttp and hands back the reply text to the
 * caller.
 */
package com.dorreria.holaapp.Utils;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class RestClient {

	private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

	/**
	 * Posts the JSON and returns the reply's body; a reply other than 2xx throws RestException.
	 */
	public static String post(String url, String json) throws IOException, RestException {
		Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build();
		// A new OkHttpClient is built for each call, and execute blocks until the reply arrives,
		// so this must not run on Android's main thread.
		Response response = new OkHttpClient().newCall(request).execute();
		if (!response.isSuccessful()) {
			throw new RestException("HTTP " + response.code() + " from " + url);
		}
		return response.body().string();
	}
}
