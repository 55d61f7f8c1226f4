/*
 * Initialises the YuMe, AdMob and three AdX interstitial classes once per process. getInstance is
 * synchronized, so concurrent first calls still create a single instance, and later calls ignore
 * the activity they pass.
 */
package com.selvoro.marketing;

import android.app.Activity;

/**
 * Sets up the video ad networks once.
 */
public class VideoInit {

	private static VideoInit instance;

	private VideoInit(Activity activity) {
		YuMe.init(activity);
		AdMobInterstitial.init(activity);
		AdX1Interstitial.init(activity);
		AdX2Interstitial.init(activity);
		AdX3Interstitial.init(activity);
	}

	public static synchronized VideoInit getInstance(Activity activity) {
		if (instance == null) {
			instance = new VideoInit(activity);
		}
		return instance;
	}
}
