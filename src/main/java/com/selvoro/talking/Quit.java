/*
 * An AsyncTask run with two strings, a URL and a body that is already form-encoded. The background
 * step POSTs the body and reads the whole reply as UTF-8 text. The main-thread step treats the
 * trimmed reply as a link to open. Any IOException yields null, so nothing opens, yet the activity
 * is still finished when asked.
 */
package com.selvoro.talking;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.selvoro.util.QualityAssurance;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Run with (url, params): POSTs the params to the url and opens the link that the server answers.
 */
public class Quit extends AsyncTask<String, Void, String> {

	/**
	 * Five seconds for the connect and for each read.
	 */
	private static final int TIMEOUT = 5000;

	private final Activity activity;
	private final boolean finish;

	/**
	 * @param finish whether the activity finishes once the link is handled
	 */
	public Quit(Activity activity, boolean finish) {
		this.activity = activity;
		this.finish = finish;
	}

	@Override
	protected String doInBackground(String... args) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(args[0]).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			// With output enabled, HttpURLConnection sends the request as a POST carrying the
			// body.
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			// The body is sent exactly as given, so its values must already be URL-encoded.
			out.write(args[1].getBytes("UTF-8"));
			out.close();
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			for (int n; (n = in.read(buffer)) != -1; ) {
				body.write(buffer, 0, n);
			}
			in.close();
			// The trim drops surrounding whitespace and newlines so the reply parses as a link.
			return body.toString("UTF-8").trim();
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(String link) {
		// A null reply, from a failure, or an empty one skips the intent but still reaches the
		// finish step.
		if (link != null && link.length() > 0) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
			if (QualityAssurance.isIntentAvailable(activity, intent)) {
				activity.startActivity(intent);
			}
		}
		if (finish) {
			activity.finish();
		}
	}
}
