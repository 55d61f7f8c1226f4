/*
 * Runs a video ad waterfall as a launcher activity. On create it checks the ad switch,
 * connectivity and a static lock time, then does one of three things: posts user parameters to an
 * ad server, shows the default ad, or goes straight to the target activity. The server's
 * comma-separated reply fills the static providerPool, and checkout starts the next pool entry
 * that is in the local list and not blacklisted. Provider activities such as YuMe call checkout
 * back when done, so the static provider index, pool, launch intent and user agent are shared
 * across those activities. A played video triggers a tracking post and then the target activity,
 * while an exhausted pool falls back to the default ad.
 */
package com.selvoro.marketing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selvoro.settings.AdCode;
import com.selvoro.settings.MyApplication;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.ByteArrayBuffer;

public class VideoAd extends Activity {
	
	
	private static final boolean TEST 								= false;
	private static final int VERSION								= 3;									// Protocol version sent with every request
	/**
	 * Overall limit for the provider list request; when it elapses before a reply, the flow moves
	 * on without a list (see startTimeout).
	 */
	private static final long TIMEOUT								= 5 * 1000;
	/**
	 * Back presses are ignored for this many milliseconds after onCreate.
	 */
	private static final long TIME_BACK_BUTTON_LOCKED 				= 5 * 1000;
	
	public static final String EXTRA_TYPE 							= "ExtraType";
	public static final String EXTRA_ACTIVITY_TARGET 				= "ExtraActivityTarget";
	/**
	 * Launching intent kept statically so targetActivity can reuse it and its extras when a later
	 * provider activity calls checkout.
	 */
	private static Intent intent;
	
	
	/**
	 * Provider activity class names this code can start; server entries not in this list are
	 * skipped by getNextProvider.
	 */
	private static final String[] VIDEOAD_PROVIDER_LOCAL 			= new String[] {
																		Ogury.class.getName(),
																		YuMe.class.getName(),
																		BrightRoll.class.getName(),
																		AdMobInterstitial.class.getName(),
																		AdColony.class.getName(),
																		Vungle.class.getName(),
																		Applifier.class.getName(),
																		Kaufcom.class.getName(),
																		VideoAdEmpty.class.getName(),
																		KaufcomAdActivity.class.getName(),
																		AmazonActivity.class.getName()};
	
    /**
     * Fallback provider order used when the server reply is empty, which includes a request that
     * threw an exception.
     */
    private static final String VIDEOAD_PROVIDER_SORT 				= YuMe.class.getName() + ","
    																+ BrightRoll.class.getName() + ","
    																+ AdMobInterstitial.class.getName() + ","
																	+ AdColony.class.getName() + ","
																	+ Vungle.class.getName() + ","
																	+ Applifier.class.getName() + ","
																	+ Kaufcom.class.getName() + ","
																	+ KaufcomAdActivity.class.getName() + ","
																	+ AmazonActivity.class.getName();
    /**
     * Ordered provider names from the last reply; cleared on each connect and walked by the static
     * provider index.
     */
    private static      ArrayList<String> providerPool = new ArrayList<String>();
	
	private final Handler handler 									= new Handler();
	private DownloadFileAsync downloadFileAsync;
	private Timer timer;
	/**
	 * Set by the timeout so that a reply handled afterwards is ignored by setData.
	 */
	private boolean stopped 										= false;
	
	/**
	 * Epoch millis until which onCreate skips the ad flow and goes straight to the target; static,
	 * so it outlives this activity.
	 */
	private static long timeLocked = 0;
	/**
	 * Marker in the server reply; the digits after it give a new lock length in seconds.
	 */
	private final String keyTimeLocked = ",timelocked:";
	
	/**
	 * Creation time, used to hold back the back button.
	 */
	private long time = 0l;
	/**
	 * Index of the next pool entry to try; reset to 0 in onCreate and advanced by getNextProvider
	 * across provider activities.
	 */
	private static int provider;
	
	/**
	 * Browser user agent string, sent by both the list request and the tracking post.
	 */
	private static String userAgent;
	
	
	
	// =====================================================================================================================================
	// =========    On Create, On Back Pressed   ===========================================================================================
	// =====================================================================================================================================
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		time = System.currentTimeMillis();
		
		
		intent = getIntent();
		
		// Offline branch, taken only when ads are enabled and the lock has expired. The ||
		// short-circuits, so isNetworkSupported is reached only when a connected network exists.
		// Locks ads for 60 s and shows the default ad.
		if( MyApplication.Ads && ((!isNetworkAvailable() || !isNetworkSupported()) && System.currentTimeMillis() > timeLocked ) ) {
			setTimeLocked(60);
			showOfflineAd(this);
		}
		else if( MyApplication.Ads && isNetworkAvailable() && isNetworkSupported() && System.currentTimeMillis() > timeLocked ) {
			setContentView(R.layout.videoad);
			VideoInit.getInstance(this);
			
			// Starts the waterfall from the first pool entry.
			provider = 0;
			userAgent = new WebView(this).getSettings().getUserAgentString();
			setTimeLocked(60);
			connect();
		}
		else {
			// Ads disabled or still locked: go straight to the target activity.
			targetActivity(this);
		}
	}
	@Override
	public void onBackPressed() {
		// Ignores back until 5 s after onCreate; overridePendingTransition(0, 0) suppresses the
		// exit animation.
		if(System.currentTimeMillis() > time + TIME_BACK_BUTTON_LOCKED) {
			super.onBackPressed();
			overridePendingTransition(0, 0);

			
		}
	}

	
	
	// =====================================================================================================================================
	// =========    Timeout   ==============================================================================================================
	// =====================================================================================================================================
	private void startTimeout() {
		// The timer thread posts to the main-thread handler so that checkout runs there. connect
		// clears the pool right after this call, so on expiry checkout finds no provider and shows
		// the default ad.
		timer = new Timer();
	    timer.schedule(new TimerTask() {
		    @Override
		    public void run() {
		    	handler.post(new Runnable() {
	        		public void run() {
	        			stopped = true;
	        			stopTimeout();
	        			downloadFileAsync.cancel(true);
	        			checkout(VideoAd.this, false);
	        		}
	        	});
		    }
		    
	    }, TIMEOUT);
	}
	private void stopTimeout() {
		// The null check lets this run more than once, e.g. from onPostExecute and from the
		// timeout task.
		if(timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	
	
	
	// =====================================================================================================================================
	// =========    Network is available, Network is supported   ===========================================================================
	// =====================================================================================================================================
	@SuppressLint("NewApi")
	private boolean isNetworkSupported() {
		// Wifi, WiMAX and Ethernet count as supported; mobile counts except for the slow subtypes
		// listed below; any other type stays false.
		boolean ret = false;
		ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetwork = conMan.getActiveNetworkInfo();
		
		if( mNetwork.getType() == ConnectivityManager.TYPE_WIFI
    	|| mNetwork.getType() == ConnectivityManager.TYPE_WIMAX
    	|| mNetwork.getType() == ConnectivityManager.TYPE_ETHERNET ) {
			ret = true;
		}
		else if( mNetwork.getType() == ConnectivityManager.TYPE_MOBILE
		|| mNetwork.getType() == ConnectivityManager.TYPE_MOBILE_HIPRI )
	    {
        	switch (mNetwork.getSubtype())
            {
                case TelephonyManager.NETWORK_TYPE_1xRTT:     	// ~ 50-100 kbps
                case TelephonyManager.NETWORK_TYPE_CDMA:      	// ~ 14-64 kbps
                case TelephonyManager.NETWORK_TYPE_EDGE:      	// ~ 50-100 kbps
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:    	// ~ 400-1000 kbps
                case TelephonyManager.NETWORK_TYPE_GPRS:      	// ~ 100 kbps
                	ret =  false;
                	break;
                // Every other mobile subtype, such as UMTS or LTE, is treated as fast enough.
                default:
                	ret =  true;
                	break;
        	 }
	    }
		
		return ret;
	}

	
	
	// =====================================================================================================================================
	// =========    Download provider list   ===============================================================================================
	// =====================================================================================================================================
	private void connect() {
		// The timer starts before the request so that a hanging request still ends the flow after
		// TIMEOUT.
		startTimeout();
		providerPool.clear();
		
		String showType = "";
		// show_type stays empty when the extra is missing; doInBackground then drops the pair,
		// since "show_type=" splits into one part.
		if( intent != null && intent.getStringExtra(EXTRA_TYPE) != null )
			showType = intent.getStringExtra(EXTRA_TYPE);
		downloadFileAsync = new VideoAd.DownloadFileAsync();
		// Parameters travel as one query-style string and are split back into form pairs in
		// doInBackground.
		downloadFileAsync.execute( "version="+VERSION+"&"+UserInfos.UserParams(this) + "&show_type=" + showType );
	}

	/**
	 * Posts the parameters and returns the raw reply body; any caught exception yields an empty
	 * string, which setData turns into the fallback order.
	 */
	private final class DownloadFileAsync extends AsyncTask<String, String, String> {
	    @Override
	    protected String doInBackground(String... url) {
	    	InputStream is = null;
			String result = "";
			
			try {
				HttpParams params = new BasicHttpParams();
				// Connect limit 3 s and read limit 5 s; the outer timer caps the whole exchange at
				// 5 s.
				HttpConnectionParams.setConnectionTimeout(params, 3000);
				HttpConnectionParams.setSoTimeout(params, 5000);
				DefaultHttpClient httpclient = new DefaultHttpClient(params);
				
				httpclient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
			    
				HttpPost httppost = new HttpPost("http://videoad.adserver.example/android/ad/videoad/videoad.pl");
				
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				// Each key=value piece becomes a form pair; pieces without exactly two parts, such
				// as empty values or values containing '=', are dropped. Example:
				// "version=3&show_type=" sends only version=3.
				String params2[] = url[0].split("&");
				for(String param : params2) {
					String p[] = param.split("=");
					if( p.length == 2)
						nameValuePairs.add(new BasicNameValuePair(p[0], p[1]));
				}
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
				
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity entity = response.getEntity();
				is = entity.getContent();
				
				BufferedInputStream bis = new BufferedInputStream(is);
				ByteArrayBuffer baf = new ByteArrayBuffer(20);
	
				int current = 0;
				// Reads byte by byte into a growing buffer, then decodes with the platform default
				// charset.
				while ((current = bis.read()) != -1) {
					baf.append((byte) current);
				}
				bis.close();
				is.close();
	
				result = new String(baf.toByteArray());
		    	
			} catch (UnsupportedEncodingException e) {
				
			} catch (ClientProtocolException e) {
				
			} catch (IllegalStateException e) {
				
			} catch (IOException e) {
				
			}
			return result;
	    }
		
		@Override
	    protected void onPostExecute(String response) {
			// Cancels the timeout first so that it cannot start a second checkout after the reply
			// is handled.
			stopTimeout();
			
			logMessage("Ogury", response);
			
			setData(response);
	    }
	}

	private void setData(String response) {
		if(!stopped) {
			// Example: a reply ending in ",timelocked:120" keeps only the digits after the marker,
			// giving a 120 s lock; a value of 0 leaves the 60 s lock from onCreate. The
			// "timelocked:120" piece stays in the split pool and is later skipped by
			// getNextProvider, because it is not a local provider.
			if(response.contains(keyTimeLocked)) {
				long wait = Long.valueOf(response.substring(response.indexOf(keyTimeLocked) + keyTimeLocked.length()).replaceAll("[^0-9]", ""));
				if(wait > 0)
					setTimeLocked(wait);
			}
			
			// Empty reply: use the built-in order and relock for 60 s.
			if(response.equals("")) {
				response = VIDEOAD_PROVIDER_SORT;
				setTimeLocked(60);
			}
			
			if( ! response.equals("")) {
				String pool[] = response.split(",");
				for (String p : pool) {
					// The AdColony entry is left out below API level 10 (Gingerbread MR1).
					if( p.equals(AdColony.class.getName()) && Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1 ) {
						// Skip AdColony below Gingerbread MR1
					}
					else
						providerPool.add(p);
				}
			}
			// Starts the first usable provider, or the default ad if there is none.
			checkout(VideoAd.this, false);
		}
	}
	
	// =====================================================================================================================================
	// =========    Checkout   =============================================================================================================
	// =====================================================================================================================================
	private static boolean hasProviderLocal(String s) {
		boolean ret = false;
		// The blacklist is a comma-delimited string, and wrapping the name in commas matches only
		// whole entries, e.g. ",a.B," does not match a.BC. Entries must therefore be comma-bounded
		// in the blacklist.
		if( AdCode.VIDEOAD_PROVIDER_BLACKLIST.contains( "," + s + ",") )
			return false;
		
		for(String p : VIDEOAD_PROVIDER_LOCAL)
			if( s.equals(p) )
				ret = true;
		return ret;
	}
	
	/**
	 * Scans forward from the static index, skipping unknown or blacklisted names, and leaves the
	 * index past the returned entry so the next call continues from there. Example: pool
	 * ["timelocked:120", YuMe class name] at index 0 skips entry 0 and returns the YuMe name with
	 * the index at 2; a further call returns "".
	 */
	private static String getNextProvider() {
		if( provider < providerPool.size() ) {
			while(provider < providerPool.size()) {
				if( hasProviderLocal(providerPool.get(provider)) )
					return providerPool.get(provider++);
				else
					provider++;
			}
		}
		else
			return "";
		
		return "";
	}
	
	/**
	 * Called by this activity and by provider activities when they finish. A played video ends the
	 * waterfall even if providers remain. Otherwise the next provider replaces the calling
	 * activity, and when none are left the default ad does.
	 */
	public static void checkout(Activity activity, boolean videoPlayed) {
		String activityName = getNextProvider();
		
		
		if(!videoPlayed && !activityName.equals("")) {
			Intent i = new Intent();
			i.setClassName(activity, activityName);
			
			activity.startActivity(i);
			
			activity.finish();
			activity.overridePendingTransition(0, 0);
		}
		else if(videoPlayed) {
			// Reports the finishing provider's class name as ad_network without waiting for a
			// reply, then continues to the target.
			new Tracking().execute( "version=" + VERSION + "&ad_network=" + activity.getClass().getName() + "&" + UserInfos.UserParams(activity) );
			
			targetActivity(activity);
		}
		else if(!videoPlayed && activityName.equals("")) {
			// Default Ad
			showOfflineAd(activity);
		}
	}
	
	private static void showOfflineAd(Activity activity) {
		Intent i = new Intent();
		// Replaces the caller with the default ad activity, without a transition animation.
		i.setClassName(activity, "com.selvoro.marketing.VideoAdDefault");
		
		activity.startActivity(i);
		
		activity.finish();
		activity.overridePendingTransition(0, 0);
	}
	
	
	
	/**
	 * Shows the loading picture in the videoad layout of the activity.
	 */
	public static void setLoadingImage(Activity activity) {
		// Requires the caller's layout to contain FrameLayoutVideoAd, as the videoad layout used
		// by YuMe does.
		ImageView imageView = new ImageView(activity);
		imageView.setImageResource(R.drawable.videoad_loading);
		FrameLayout frameLayout = (FrameLayout) activity.findViewById(R.id.FrameLayoutVideoAd);
		frameLayout.addView(imageView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}
	
	// =====================================================================================================================================
	// =========    Network available   ====================================================================================================
	// =====================================================================================================================================
	private boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    // A null active network means there is no connection at all.
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	
	// =====================================================================================================================================
	// =========    Tracking   =============================================================================================================
	// =====================================================================================================================================
	public static class Tracking extends AsyncTask<String, String, String> {
	    @Override
	    protected String doInBackground(String... url) {
	    	InputStream is = null;
			
			try {
				HttpParams params = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(params, 3000);
				HttpConnectionParams.setSoTimeout(params, 5000);
				DefaultHttpClient httpclient = new DefaultHttpClient(params);
				
				httpclient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
				
				HttpPost httppost = new HttpPost("http://videoad.adserver.example/android/ad/videoad/adnw.pl");
				
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				String params2[] = url[0].split("&");
				for(String param : params2) {
					String p[] = param.split("=");
					if( p.length == 2)
						nameValuePairs.add(new BasicNameValuePair(p[0], p[1]));
				}
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity entity = response.getEntity();
				is = entity.getContent();
				
				is.close();
		    	
			} catch (UnsupportedEncodingException e) {
				
			} catch (ClientProtocolException e) {
				
			} catch (IllegalStateException e) {
				
			} catch (IOException e) {
				
			}
			
			return "";
	    }
	}
	
	
	
	// =====================================================================================================================================
	// =========    TimeLocked   ===========================================================================================================
	// =====================================================================================================================================
	private void setTimeLocked(long seconds) {
		// Example: 60 gives now + 60000 ms; the static field applies to every later onCreate in
		// this process.
		timeLocked = System.currentTimeMillis() + seconds * 1000;
	}
	
	/**
	 * Prints each line of a multi-line message to standard output with its own tag prefix.
	 */
	private static void logMessage(String tag, String message) {
		if( message.indexOf("\n") > -1) {
			String[] messages = message.split("\n");
			for(int i = 0; i < messages.length; i++) {
				System.out.println("[" + tag + "] " + messages[i]);
			}
		}
		else
			System.out.println("[" + tag + "] " + message);
	}
	
	
	
	// =====================================================================================================================================
	// =========    Target activity   ======================================================================================================
	// =====================================================================================================================================
	private static void targetActivity(Activity activity) {
		logMessage("VideoAd1", "EXTRA_ACTIVITY_TARGET: " + (intent != null ? intent.getStringExtra(EXTRA_ACTIVITY_TARGET) : null));
		
		// A missing target or "*TERMINATE*" only finishes the caller. Otherwise the stored launch
		// intent, extras included, is redirected to the named class and started.
		if(intent != null && intent.getStringExtra(EXTRA_ACTIVITY_TARGET) != null && !intent.getStringExtra(EXTRA_ACTIVITY_TARGET).equalsIgnoreCase("*TERMINATE*") ) {
			intent.setClassName(activity, intent.getStringExtra(EXTRA_ACTIVITY_TARGET));
			activity.startActivity(intent);
		}
		
		activity.finish();
		activity.overridePendingTransition(0, 0);
	}
}
