/*
 * Tests ServerComm against a local HttpServer: a plain GET, a POST of a parameter string, a PNG
 * answer decoded into a Bitmap, and a request to a server that is gone. The test is its own
 * listener, and answer starts as the marker "none". connect waits until a callback replaces that
 * marker, so a second call in one test needs answer reset first.
 */
package com.selvoro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import com.selvoro.talking.Host;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class ServerCommTest implements ServerComm.OnServerCommListener {

	private HttpServer server;
	private String base;
	/**
	 * Volatile because the server's handler thread writes it and the test thread reads it.
	 */
	private volatile String posted;
	private Object answer = "none";

	@Before
	public void start() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/text", exchange -> {
			InputStream in = exchange.getRequestBody();
			posted = new String(in.readAllBytes(), "UTF-8");
			// The reply names the request method, so the test can tell connect() (GET) from
			// connect(params) (POST).
			byte[] body = ("got " + exchange.getRequestMethod()).getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.createContext("/image", exchange -> {
			// A 3 by 2 bitmap compressed to PNG and sent as image/png; the test checks that the
			// decoded width is 3.
			Bitmap bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
			exchange.getResponseHeaders().add("Content-Type", "image/png");
			exchange.sendResponseHeaders(200, png.size());
			OutputStream out = exchange.getResponseBody();
			out.write(png.toByteArray());
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	@Override
	public void onServerAsciiResponse(String response) {
		answer = response;
	}

	@Override
	public void onServerBitmapResponse(Bitmap bitmap) {
		answer = bitmap;
	}

	private void connect(String url, String params) {
		ServerComm comm = new ServerComm(RuntimeEnvironment.getApplication());
		comm.setServerUrl(url);
		comm.setServerCommListener(this);
		if (params == null) {
			comm.connect();
		} else {
			comm.connect(params);
		}
		// Any answer other than "none" ends the wait, including null on failure.
		Host.waitUntil(() -> !"none".equals(answer));
	}

	@Test
	public void textIsFetchedOrPosted() {
		connect(base + "/text", null);
		assertEquals("got GET", answer);
		answer = "none";
		// The parameter string must arrive unchanged as the POST body.
		connect(base + "/text", "a=1&b=2");
		assertEquals("got POST", answer);
		assertEquals("a=1&b=2", posted);
	}

	@Test
	public void imageAnswerIsABitmap() {
		connect(base + "/image", null);
		assertEquals(3, ((Bitmap) answer).getWidth());
	}

	@Test
	public void failureAnswersTextNull() {
		// The server is stopped before connecting, so the request fails and the answer must become
		// null.
		server.stop(0);
		connect(base + "/text", null);
		assertNull(answer);
	}
}
