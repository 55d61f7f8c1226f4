/*
 * Performs one HTTP request per connect call on a new thread and hands the result back on the main
 * looper through the listener. The url is captured when connect is called, but the listener is
 * only read when the answer is posted, so a listener set or cleared in between still counts. A
 * body whose content type starts with image/ is decoded to a bitmap; anything else arrives as
 * text. An I/O failure, or an image that fails to decode, arrives as text null.
 */
package com.selvoro.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one request to a server off the main thread and hands the answer, text or image, to the
 * listener on the main thread; a failed request answers text null.
 */
public class ServerComm {

	/**
	 * Used for both the connect and the read timeout, in milliseconds; a stalled server ends in an
	 * IOException and so in a null text answer.
	 */
	private static final int TIMEOUT = 5000;

	public interface OnServerCommListener {
		void onServerAsciiResponse(String response);
		void onServerBitmapResponse(Bitmap bitmap);
	}

	/**
	 * Bound to the main looper, so listener callbacks run on the UI thread whichever thread did
	 * the request.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String serverUrl;
	private OnServerCommListener listener;

	public ServerComm(Context context) {
	}

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	public void setServerCommListener(OnServerCommListener listener) {
		this.listener = listener;
	}

	public void connect() {
		connect(null);
	}

	/**
	 * @param params a query such as "a=1&b=2", POSTed when given; without it the url is fetched
	 */
	public void connect(final String params) {
		// Copied before the thread starts, so a later setServerUrl cannot change a request already
		// under way.
		final String url = serverUrl;
		new Thread(new Runnable() {
			public void run() {
				String text = null;
				Bitmap bitmap = null;
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setConnectTimeout(TIMEOUT);
					connection.setReadTimeout(TIMEOUT);
					// Setting doOutput turns the connection into a POST with the form-encoded
					// body; without params it stays a GET.
					if (params != null) {
						connection.setDoOutput(true);
						connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						OutputStream out = connection.getOutputStream();
						out.write(params.getBytes("UTF-8"));
						out.close();
					}
					InputStream in = connection.getInputStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					for (int n; (n = in.read(buffer)) != -1; ) {
						body.write(buffer, 0, n);
					}
					in.close();
					// The whole body is read before its type is checked; a null content type
					// counts as text.
					String type = connection.getContentType();
					if (type != null && type.startsWith("image/")) {
						bitmap = BitmapFactory.decodeByteArray(body.toByteArray(), 0, body.size());
					} else {
						text = body.toString("UTF-8");
					}
				} catch (IOException e) {
					// answered below as text null
				}
				final String textFinal = text;
				final Bitmap bitmapFinal = bitmap;
				handler.post(new Runnable() {
					public void run() {
						// With no listener the answer is dropped.
						if (listener == null) {
							return;
						}
						if (bitmapFinal != null) {
							listener.onServerBitmapResponse(bitmapFinal);
						} else {
							listener.onServerAsciiResponse(textFinal);
						}
					}
				});
			}
		}).start();
	}
}
