/*
 * Wraps a Google Mobile Ads AdView banner as one of the networks Ad can try. The constructor picks
 * a banner size from the screen size class, registers itself as the view's listener and adds the
 * hidden view to the given layout. start requests an ad; the first onAdLoaded or onAdFailedToLoad
 * after that shows or hides the view and reports the result once through the OnAdListener.
 */
package com.selvoro.marketing;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.selvoro.settings.AdCode;

public class AdMob extends AdListener {
	
	// set to true to see test ads
	private static final boolean TEST = false;
	
	private AdView adView;
	private Ad.OnAdListener onAdListener;
	
	private boolean adAvailable = false;
	private boolean runLoad = false;

	AdMob(Activity activity, LinearLayout linearLayout) {
		logMessage("AdMobAd", "Flag 1");
		
		// init ad
		adView = new AdView(activity);
		adView.setAdUnitId(AdCode.ADMOB_ID);
		
		Configuration config = activity.getResources().getConfiguration();
		
		AdSize adSize;
		
		// Screen size class chooses the format: xlarge gets a leaderboard, large gets a smart
		// banner, normal and small get a standard banner, and an undefined size gets a smart
		// banner.
		if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			adSize = AdSize.LEADERBOARD;
		}
		else if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			adSize = AdSize.SMART_BANNER;
		}
		else if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			adSize = AdSize.BANNER;
		}
		else if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
			adSize = AdSize.BANNER;
		}
		else {
			adSize = AdSize.SMART_BANNER;
		}

		adView.setAdSize(adSize);
		
		// set listener
		adView.setAdListener(this);
		
		adView.setVisibility(View.GONE);
		
		// add to layout
		linearLayout.addView(adView);
	}
	
	void start() {
		logMessage("AdMobAd", "Flag 2");
		
		// prevents duplicate ads
		stop();
		
		logMessage("AdMobAd", "Flag 3");
		
		// reset vars and load ads
		adAvailable = false;
		// runLoad marks a request whose result has not been reported yet.
		runLoad = true;
		
		AdRequest.Builder adRequest = new AdRequest.Builder();
		
		adView.loadAd(adRequest.build());
	}
	
	void resume() {
		adView.resume();
	}
	
	void pause() {
		adView.pause();
	}
	
	void stop() {
		runLoad = false;
		adView.setVisibility(View.GONE);
	}
	
	void destroy() {
		if (adView != null) {
			adView.removeAllViews();
			adView.destroy();
		}
	}
	
	private void setLayout(boolean isAdAvailable) {
		// A callback that arrives while runLoad is false, after stop or after a result was already
		// reported, changes nothing and notifies no one.
		if (runLoad) {
			runLoad = false;
			
			adAvailable = isAdAvailable;
			
			if (adAvailable) {
				adView.setVisibility(View.VISIBLE);
			}
			else {
				adView.setVisibility(View.GONE);
			}
			
			// upon instructions after an ad was found or not found
			if (onAdListener != null) {
				onAdListener.isAdAvailable(adAvailable);
			}
		}
	}
	
	void setVisibility(int visibility) {
		adView.setVisibility(visibility);
	}
	
	boolean isAdAvailable() {
		return adAvailable;
	}
	
	void setOnAdMobListener(Ad.OnAdListener listener) {
		onAdListener = listener;
	}
	
	@Override
	public void onAdLoaded() {
		logMessage("AdMobAd", "Flag 4");
		setLayout(true);
		super.onAdLoaded();
	}
	
	@Override
	public void onAdFailedToLoad(int errorCode) {
		super.onAdFailedToLoad(errorCode);
		logMessage("AdMobAd", "Flag 5 " + errorCode);
		setLayout(false);
	}
	
	private static void logMessage(String TAG, String message) {
		if (message.indexOf("\n") > -1) {
			String[] msgs = message.split("\n");
			for (int i = 0; i < msgs.length; i++) {
				System.out.println("[" + TAG + "+] " + msgs[i]);
			}
		}
		else {
			System.out.println("[" + TAG + "] " + message);
		}
	}
}
