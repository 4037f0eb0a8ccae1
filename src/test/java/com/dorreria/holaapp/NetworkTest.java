/*
 * Checks VVRESTClient with a Retrofit interface declared here, and experienciaTask, against a
 * MockWebServer. Each call queues a reply, makes the request, and then reads back what the server
 * received or what the call returned.
 */
package com.dorreria.holaapp;

import static org.junit.Assert.*;

import com.dorreria.holaapp.Utils.VVNetwork.TypedImage;
import com.dorreria.holaapp.Utils.VVNetwork.TypedVideo;
import com.dorreria.holaapp.Utils.VVNetwork.VVRESTClient;
import com.dorreria.holaapp.tasks.experienciaTask;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;

/** VVRESTClient and experienciaTask against an HTTP endpoint that the test runs. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

	/**
	 * Retrofit endpoints for the tests: a GET returning a JSON object as a map, and a multipart
	 * POST with one image part and one video part.
	 */
	interface Api {
		@GET("/experiences")
		Map<String, Object> experiences();

		@Multipart
		@POST("/upload")
		Map<String, Object> upload(@Part("image") TypedImage image, @Part("video") TypedVideo video);
	}

	static class Client extends VVRESTClient {
	}

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * The rule starts the mock server before each test and shuts it down after.
	 */
	@Rule
	public MockWebServer server = new MockWebServer();

	@Test
	public void restClientCallsUploadsAndReportsServiceErrors() throws Exception {
		Client client = new Client();
		// The client's base URL is the mock server's root, so "/experiences" becomes the recorded
		// path.
		client.setHostName(server.url("/").toString());
		Api api = client.getService(Api.class);
		server.enqueue(new MockResponse().setBody("{\"name\":\"demo\"}"));
		assertEquals("demo", api.experiences().get("name"));
		assertEquals("/experiences", server.takeRequest().getPath());

		File video = folder.newFile("clip.mp4");
		Files.write(video.toPath(), "VIDEO-BYTES".getBytes("UTF-8"));
		server.enqueue(new MockResponse().setBody("{}"));
		// The image part takes its bytes, file name and MIME type directly; the video part is
		// built from a file name and a file.
		api.upload(new TypedImage("IMAGE-BYTES".getBytes("UTF-8"), "photo.png", "image/png"), new TypedVideo("clip.mp4", video));
		String body = server.takeRequest().getBody().readUtf8();
		// (?s) lets .* span lines, so each pattern checks that a part's filename, type and bytes
		// appear in that order.
		assertTrue(body.matches("(?s).*filename=\"photo.png\".*image/png.*IMAGE-BYTES.*"));
		assertTrue(body.matches("(?s).*filename=\"clip.mp4\".*video/mp4.*VIDEO-BYTES.*"));
		try {
			// A video file that does not exist must fail as soon as TypedVideo is built.
			new TypedVideo("missing.mp4", new File(folder.getRoot(), "missing.mp4"));
			fail("a missing video became an upload body");
		} catch (FileNotFoundException expected) {
		}

		// The 400 reply carries the VVS-Error header and the 500 reply does not; the loop below
		// consumes them in that order.
		server.enqueue(new MockResponse().setResponseCode(400).addHeader("VVS-Error", "1").setBody("Experiencia caducada\nmas"));
		server.enqueue(new MockResponse().setResponseCode(500).setBody("Experiencia caducada"));
		for (int status : new int[] { 400, 500 }) {
			try {
				api.experiences();
				fail();
			} catch (RetrofitError e) {
				// With the header, the error message is the body's first line; without it, the
				// message is the reply's code and reason, "500 OK".
				assertEquals(status == 400 ? "Experiencia caducada" : "500 OK", e.getMessage());
			}
		}
	}

	@Test
	public void experienciaTaskPostsTheNameAndReturnsOnlyAJsonArray() throws Exception {
		String url = server.url("/ws").toString();
		server.enqueue(new MockResponse().setBody("[\"demo\"]"));
		// The task posts the name as the form field filename and gives the reply text as the
		// entity only when it is a JSON array.
		assertEquals("[\"demo\"]", new experienciaTask().execute(url, "demo").get().getEntity());
		assertEquals("filename=demo", server.takeRequest().getBody().readUtf8());
		server.enqueue(new MockResponse().setBody("{\"demo\":1}"));
		// An object reply, or a failing status even with an array body, gives an empty entity.
		assertEquals("", new experienciaTask().execute(url, "demo").get().getEntity());
		server.enqueue(new MockResponse().setResponseCode(404).setBody("[]"));
		assertEquals("", new experienciaTask().execute(url, "demo").get().getEntity());
	}
}
