/*
 * Keeps one YuMe SDK instance in static state for the whole app. setActivity must run before init,
 * because init takes the application context from that activity. init sets the SDK up once and
 * passes it the static relay. The relay's event callback turns SDK events into calls on the one
 * registered listener.
 */
package com.selvoro.marketing;

import android.app.Activity;

import com.yume.android.sdk.YuMeException;
import com.yume.android.sdk.YuMeSDKInterface;

/**
 * Holds the YuMe SDK for the app and relays its ad events to the listener.
 */
public class YuMeInterface implements YuMeSDKInterface.YuMeAppInterface {

	public interface OnYuMeListener {
		void onVideoReady();
		void onVideoStarted();
		void onVideoCompleted();
		void onVideoError();
	}

	private static final YuMeInterface relay = new YuMeInterface();
	private static Activity activity;
	private static YuMeSDKInterface yumeSdk;
	/**
	 * Set only after YuMeSDK_Init returns without an exception, so a failed init leaves it false
	 * and a later init call tries again.
	 */
	private static boolean initialized = false;
	private static OnYuMeListener onYuMeListener;

	static void setActivity(Activity activity) {
		YuMeInterface.activity = activity;
	}

	static void init(String adServerUrl, String domainId, String qsParams) {
		if (initialized) {
			return;
		}
		try {
			yumeSdk = new YuMeSDKInterface();
			// Needs setActivity first; while activity is still null, this line throws.
			yumeSdk.YuMeSDK_Init(activity.getApplicationContext(), adServerUrl, domainId, qsParams, relay);
			initialized = true;
		} catch (YuMeException e) {
			System.out.println("[YuMe] init: " + e.getMessage());
		}
	}

	static boolean isInitialized() {
		return initialized;
	}

	static YuMeSDKInterface getYuMeSDKInterface() {
		return yumeSdk;
	}

	static void setOnYuMeListener(OnYuMeListener listener) {
		onYuMeListener = listener;
	}

	@Override
	public void YuMeApp_EventListener(YuMeSDKInterface.YuMeAdEvent event) {
		// Events that arrive before a listener is set are dropped, not queued.
		if (onYuMeListener == null) {
			return;
		}
		// SDK event kinds other than these four fall through the switch and are ignored.
		switch (event) {
			case AD_READY: onYuMeListener.onVideoReady(); break;
			case AD_PLAYING: onYuMeListener.onVideoStarted(); break;
			case AD_COMPLETED: onYuMeListener.onVideoCompleted(); break;
			case AD_ERROR: onYuMeListener.onVideoError(); break;
		}
	}
}
