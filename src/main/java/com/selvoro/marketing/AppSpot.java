/*
 * Shows a promoted app's icon in a given ImageView and opens that app's link when the icon is
 * tapped. start waits the given delay on a Timer, passes control to the handler created with this
 * object, and runs DownloadApkList, whose comma-separated reply goes through getSelectedAPK. The
 * chosen entry is stored in redirectId and fills the icon address for DownloadFileAsync, which
 * ends in finishDownload. A tap sends redirectId through DownloadDirectURL and opens the returned
 * text as a URL, while stop cancels the timer and any download task still running.
 */
package com.selvoro.marketing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.selvoro.settings.MyApplication;
import com.selvoro.util.QualityAssurance;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.ByteArrayBuffer;

/**
 * The object is its own click listener; finishDownload attaches or detaches it.
 */
public class AppSpot implements View.OnClickListener {

	private static final String URL_APKLIST = "https://ads.example/android/ad/appspot/appspot_list.pl";
	private static final String URL_REDIRECT = "https://ads.example/android/ad/appspot/redirect.pl";
	/**
	 * The APKNAME token is replaced by the selected entry to form the icon address.
	 */
	private static final String URL_IMAGE = "https://title.example/android/ad/appspot/APKNAME.png";
	/**
	 * Delays in milliseconds for start.
	 */
	public static final long DELAY_DEFAULT = 500;
	public static final long DELAY_NONE = 0;
	/**
	 * Read once in the constructor and sent as http.useragent on every request.
	 */
	private String userAgent = "";
	
	private String callby;
	/**
	 * Stays empty until a list has been downloaded; onClick sends whatever value it holds.
	 */
	private String redirectId = "";

	/**
	 * Bound to the looper of the thread that constructs this object; runnables posted from the
	 * Timer run there.
	 */
	private Handler handler = new Handler();
	
	private DownloadApkList downloadApkList;
	private DownloadFileAsync downloadFileAsync;

	private ImageView imageView;
	private Activity activity;

	private Timer timer;
	private long delay;

	/**
	 * Create an AppSpot that shows an ad icon in the given ImageView.
	 *
	 * @param activity - Hosting activity
	 * @param imageView - ImageView to place
	 * @param callby - call_by string to append to URLs and data
	 */
	public AppSpot (Activity activity, ImageView imageView, String callby){
		this.activity = activity;
		this.imageView = imageView;
		this.callby = callby;
		logMessage("AppSpot", "Instantiate");
			
		// A WebView is built only to read the browser user-agent string, so the constructor must
		// run on a thread that may create views.
		userAgent = new WebView(activity).getSettings().getUserAgentString();
	}

	/**
	 * Start the appspot display functionality.
	 * 
	 * @param delay - The ms to delay making the call.
	 */
	public void start (long delay) {
		logMessage("AppSpot", "Start");
		
		// When MyApplication.Ads is false nothing is scheduled, and INVISIBLE hides the icon while
		// keeping its layout space.
		if (MyApplication.Ads) {
			timer = new Timer();
			// The TimerTask runs on the Timer's background thread; posting to handler moves the
			// AsyncTask launch onto the handler's thread, which AsyncTask.execute expects to be
			// the UI thread.
			timer.schedule(new TimerTask() {
				@Override
				public void run () {
					handler.post(new Runnable() {
						@Override
						public void run () {
							// Download the apk list.
							downloadApkList = new DownloadApkList();
							// The second argument is an &-joined key=value string that
							// doInBackground splits back into form pairs.
							downloadApkList.execute(URL_APKLIST, "call_by="+callby+"&"+UserInfos.UserParams(activity)+"&own_apps="+UserInfos.getOwnAppsInstalled(activity));
						}
					});
				}
			}, delay);
		} else {
			imageView.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Get the image linked to the selected apk.
	 * 
	 * @param url - URL of the icon to download
	 */
	private void getIcon (String url) {
		// Download image.
		logMessage("AppSpot", "icon url: " + url);
		downloadFileAsync = new DownloadFileAsync();
		downloadFileAsync.execute(url, "call_by="+callby+"&"+UserInfos.UserParams(activity)+"&own_apps="+UserInfos.getOwnAppsInstalled(activity));
	}

	/**
	 * Stop the appspot functionality and clean up.
	 */
	public void stop () {
		// Cancelling drops a start still waiting, and clearing the field lets a later start create
		// a fresh Timer.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		
		if (downloadApkList != null) {
			// Only tasks in RUNNING state are cancelled; a cancelled AsyncTask skips
			// onPostExecute, so no icon is set and no icon download follows.
			if (downloadApkList.getStatus() == AsyncTask.Status.RUNNING) {
				downloadApkList.cancel(true);
			}
		}
		
		if (downloadFileAsync != null) {
			if (downloadFileAsync.getStatus() == AsyncTask.Status.RUNNING) {
				downloadFileAsync.cancel(true);
			}
		}
	}

	/**
	 * A null bitmap, which any failure in DownloadFileAsync produces, shows the bundled all_clear
	 * image and removes the click listener, so taps do nothing until a later successful download.
	 */
	private void finishDownload (Bitmap bitmap) {
		if (bitmap != null) {
			// set the default density 
			bitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);
			imageView.setImageBitmap(bitmap);
			
			imageView.setOnClickListener(this);
		} else {
			// Fall back to the default image.
			imageView.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.all_clear));
			imageView.setOnClickListener(null);
		}
	}

	@Override
	public void onClick (View v) {
		String redirectIdEncoded = "";
		
		try {
			// The value is URL-encoded here and form-encoded again when the body is built, so the
			// server receives the URL-encoded text; com.a.b needs no escaping and arrives as
			// com.a.b.jpg.
			redirectIdEncoded = URLEncoder.encode(redirectId + ".jpg", Charset.defaultCharset().name());
		} catch (UnsupportedEncodingException e) {
			logMessage("AppSpot", "error: " + e.getMessage());
		}
		
		logMessage("AppSpot", "DownloadDirectURL: "+"redirect_id="+redirectIdEncoded+"&call_by="+callby+"&pl=y&"+UserInfos.UserParams(activity) +"&"+System.currentTimeMillis());
		// The trailing millisecond value has no "=", so the pair parser drops it and it only shows
		// in the log line above.
		new DownloadDirectURL().execute(URL_REDIRECT, "redirect_id="+redirectIdEncoded+"&call_by="+callby+"&pl=y&"+UserInfos.UserParams(activity) + "&" + System.currentTimeMillis());
	}
	
	/**
	 * Select an apk from the list provided. Earlier entries are repeated more often,
	 * so they are more likely to be picked.
	 *
	 * @param appListStr - comma separated list of apks
	 * @return String apk selected
	 */
	private String getSelectedAPK (String appListStr) {
		// Entry i is repeated n-i times, e.g. a,b,c expands to a,a,a,b,b,c, so a wins 3 of 6
		// draws, b 2 and c 1; n entries make n(n+1)/2 slots, and an empty input returns an empty
		// string.
		String[] appList = appListStr.split(",");
		int count = appList.length;
		StringBuffer temp = new StringBuffer("");
				
		for (int i=0; i < appList.length; i++) {
			for (int j=0; j<count; j++) {
				if (temp.length() > 0) {
					temp.append(",");
				}
				temp.append(appList[i]);
			}
			count--;
		}

		logMessage("AppSpot", "temp: " + temp.toString());

		String[] temp2 = temp.toString().split(",");
		
		Random rnd = new Random();
		rnd.setSeed(System.currentTimeMillis());
		return temp2[rnd.nextInt(temp2.length)];
	}

	/**
	 * Routine to handle multiline logging.
	 *
	 * @param tag - String named log tag elm
	 * @param msg - String containing either a single line or multi lined output message
	 */
	private static void logMessage (String tag, String msg) {
		// If it's a multi-line output, chop it up into lines.
		if (msg.indexOf("\n") > -1) {
			// Each line gets the same [tag] prefix.
			String[] lines = msg.split("\n");
			for (int i=0; i<lines.length; i++) {
				System.out.println("["+tag+"] "+lines[i]);
			}
		} else {
			System.out.println("["+tag+"] "+msg);
		}
	}

	/**
	 * Download the apk list to reveal the selected apk. Once the redirect id has been 
	 * retrieved, DownloadFileAsync() will be executed.
	 * 
	 * @see DownloadFileAsync()
	 */
	private class DownloadApkList extends AsyncTask<String, String, String> {
		/**
		 * Posts the form to urls[0] with a 3 s connect and 5 s read timeout and returns the whole
		 * reply as text, or null on any caught failure.
		 */
		@Override
		protected String doInBackground (String... urls) {
			try {
				HttpParams httpParameters = new BasicHttpParams();

				int timeoutConnection = 3000;
				HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
				int timeoutSocket = 5000;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
				
				DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
				httpclient.getParams().setParameter("http.useragent", userAgent);
				
				HttpPost httppost = new HttpPost(urls[0]);
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				// Only entries that split into exactly two parts are kept, so key= with an empty
				// value, or a value holding another =, is dropped.
				String[] paramsEntries = urls[1].split("&");
				for (String entry:paramsEntries){
					String[] paramsParts = entry.split("=");
					if(paramsParts.length==2){
						nameValuePairs.add(new BasicNameValuePair(paramsParts[0], paramsParts[1]));
					}
				}
				
				// own_apps is added after the parsed pairs, so the body holds a second own_apps
				// entry whenever urls[1] also carried a non-empty one.
				nameValuePairs.add(new BasicNameValuePair("own_apps", UserInfos.getOwnAppsInstalled(activity)));

				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
				
				HttpResponse response = httpclient.execute(httppost);
				InputStream is = response.getEntity().getContent();
				
				BufferedInputStream bis = new BufferedInputStream(is);
				// The reply is read one byte at a time into a buffer that starts at 20 bytes and
				// grows; new String decodes it with the platform default charset.
				ByteArrayBuffer baf = new ByteArrayBuffer(20);
				
				while (true) {
					int current = bis.read();
					if (current == -1) {
						break;
					}
					baf.append((byte) current);
				}

				bis.close();
				is.close();
				return new String(baf.toByteArray());
			} catch (UnsupportedEncodingException e) {
			} catch (ClientProtocolException e) {
			} catch (IllegalStateException e) {
			} catch (IOException e) {
			}
			// Caught exceptions leave no trace, and the null result makes onPostExecute do
			// nothing, so the view keeps its current image.
			return null;
		}
		
		/**
		 * The parameter carries the whole list reply; the entry picked from it becomes redirectId
		 * and fills APKNAME.
		 */
		@Override
		protected void onPostExecute (String redirectId) {
			if (redirectId != null) {
				AppSpot.this.redirectId = getSelectedAPK(redirectId);
				logMessage("AppSpot", "redirectId: " + AppSpot.this.redirectId);
				String url = URL_IMAGE.replace("APKNAME", AppSpot.this.redirectId);
				AppSpot.this.getIcon(url);
			}
		}
	}

	/**
	 * Fetch the target URL for the selected apk and open it.
	 */
	private class DownloadDirectURL extends AsyncTask <String, String, String> {
		/**
		 * Sends the same kind of form as DownloadApkList; the reply text is the link to open.
		 */
		@Override
		protected String doInBackground (String... urls) {
			try {
				HttpParams httpParameters = new BasicHttpParams();

				int timeoutConnection = 3000;
				HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
				int timeoutSocket = 5000;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
				
				DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
				httpclient.getParams().setParameter("http.useragent", userAgent);
				
				HttpPost httppost = new HttpPost(urls[0]);
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				String[] paramsEntries = urls[1].split("&");
				for (String entry:paramsEntries){
					String[] paramsParts = entry.split("=");
					if(paramsParts.length==2){
						nameValuePairs.add(new BasicNameValuePair(paramsParts[0], paramsParts[1]));
					}
				}
				nameValuePairs.add(new BasicNameValuePair("own_apps", UserInfos.getOwnAppsInstalled(activity)));

				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
				
				HttpResponse response = httpclient.execute(httppost);
				InputStream is = response.getEntity().getContent();
				
				BufferedInputStream bis = new BufferedInputStream(is);
				ByteArrayBuffer baf = new ByteArrayBuffer(20);
				
				while (true) {
					int current = bis.read();
					if (current == -1) {
						break;
					}
					baf.append((byte) current);
				}
				
				bis.close();
				is.close();
				return new String(baf.toByteArray());
			}catch (UnsupportedEncodingException e) {
			} catch (ClientProtocolException e) {
			} catch (IllegalStateException e) {
			} catch (IOException e) {
			}
			return null;
		}
		
		@Override
		protected void onPostExecute (String directURL) {
			if (directURL != null) {
				logMessage("AppSpot", "onClick: " + directURL);
				// The reply is used as the URI as it stands; the component is cleared, BROWSABLE
				// added, and the activity starts only when isIntentAvailable returns true, so a
				// link nothing can handle is ignored.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(directURL));
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setComponent(null);
				// Execute the URL, if it's capable of doing so.
				if(QualityAssurance.isIntentAvailable(activity, intent)){
					activity.startActivity(intent);
				}
			}
		}
	}
	
	/**
	 * Download the chosen ad title icon. Once downloaded, finishDownload() will be executed.
	 * 
	 * @see finishDownload()
	 */
	private class DownloadFileAsync extends AsyncTask <String, String, Bitmap> {
		/**
		 * Unlike the other two tasks, no own_apps pair is added; the reply is decoded straight
		 * into a Bitmap, and decodeStream yields null for data that is not an image.
		 */
		@Override
		protected Bitmap doInBackground (String... urls) {
			Bitmap bmImg = null;
			try {
				HttpParams httpParameters = new BasicHttpParams();

				int timeoutConnection = 3000;
				HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
				int timeoutSocket = 5000;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
				
				DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
				httpclient.getParams().setParameter("http.useragent", userAgent);
				
				HttpPost httppost = new HttpPost(urls[0]);
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				String[] paramsEntries = urls[1].split("&");
				for (String entry:paramsEntries){
					String[] paramsParts = entry.split("=");
					if(paramsParts.length==2){
						nameValuePairs.add(new BasicNameValuePair(paramsParts[0], paramsParts[1]));
					}
				}
		
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
				
                HttpResponse response = httpclient.execute(httppost);

				InputStream is = response.getEntity().getContent();
				bmImg = BitmapFactory.decodeStream(is);
				
				is.close();
				return bmImg;
			}catch (UnsupportedEncodingException e) {
			} catch (ClientProtocolException e) {
			} catch (IllegalStateException e) {
			} catch (IOException e) {
			}
			return bmImg;
		}
		
		@Override
		protected void onPostExecute (Bitmap bitmap) {
			// Only the log depends on isFinishing; finishDownload runs either way.
			if (!activity.isFinishing()) {
				logMessage("AppSpot", "downloaded icon");
			}
			finishDownload(bitmap);
		}
	}
}
