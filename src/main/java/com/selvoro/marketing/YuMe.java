/*
 * Shows a preroll ad through YuMeInterface and then returns control to VideoAd.checkout, reporting
 * whether a video started. onCreate sizes the frame to the display and, when the SDK is
 * initialized, makes this activity the listener and the frame the ad's parent view. onStart
 * requests the ad and arms a 5 s timeout. Listener callbacks drive the rest: a ready video is
 * shown again, a started video cancels the timeout and marks it played, and completion or error
 * moves on through nextActivity, which hands off at most once.
 */
package com.selvoro.marketing;

import android.app.Activity;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selvoro.settings.AdCode;
import com.yume.android.sdk.YuMeAdBlockType;
import com.yume.android.sdk.YuMeException;
import com.yume.android.sdk.YuMeSDKInterface;

import java.util.Timer;
import java.util.TimerTask;

public class YuMe extends Activity implements YuMeInterface.OnYuMeListener
{
	static final boolean TEST = false;
	
	private static final long TIMEOUT = 5 * 1000;
	/**
	 * Back is honoured only 15 s after the video started.
	 */
	private static final long TIME_BACK_BUTTON_LOCKED = 3 * TIMEOUT;

	private FrameLayout frameLayout;
	private TextView textView;

	private boolean videoPlayed = false;
	/**
	 * Guards nextActivity so that VideoAd.checkout runs once, even when the timeout, an error and
	 * completion all fire.
	 */
	private boolean checkout = false;

	private final Handler handler = new Handler();
	private Timer timer;

	/**
	 * Stays 0 until onVideoStarted, which keeps back blocked.
	 */
	private long videoStarted;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.videoad);
		frameLayout = (FrameLayout) findViewById(R.id.FrameLayoutVideoAd);
		textView = (TextView) findViewById(R.id.TextViewVideoAd);

		setLayout(getResources().getConfiguration().orientation);
		startYuMe();

		/*
		 * After adding that flag, the screen will stay turned on, until you will clear the flag.
		 */
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	@Override
	protected void onStart() {
		super.onStart();

		videoStarted = 0;

		textView.setVisibility(View.VISIBLE);
		// If playAd hands off at once, the timer armed next can still reach nextActivity; the
		// checkout flag keeps that from causing a second hand-off.
		playAd();
		startTimeout();
	}

	@Override
	protected void onStop() {
		super.onStop();

		stopTimeout();

		YuMeSDKInterface yumeSdk = YuMeInterface.getYuMeSDKInterface();
		if (yumeSdk != null) 
			try {
				// Stops playback whenever the activity leaves the screen.
				yumeSdk.YuMeSDK_StopAd();
			} catch (YuMeException e) {
			}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches the listener so that SDK callbacks stop reaching this activity.
		stopYuMe();
	}

	/**
	 * Called whenever orientation is changed
	 */
	@Override
	public void onConfigurationChanged(Configuration conf) {
		super.onConfigurationChanged(conf);
		setLayout(conf.orientation);
	}

	static void init(Activity activity) {
		// Points YuMeInterface at the given activity and configures it from the AdCode server URL,
		// domain id and query parameters.
		YuMeInterface.setActivity(activity);
		YuMeInterface.init(AdCode.YUME_ADSERVERURL, AdCode.YUME_DOMAINID, AdCode.YUME_QSPARAMS);
	}

	private void startTimeout() {
		timer = new Timer();
	    timer.schedule(new TimerTask() {
		    @Override
		    public void run() {
		    	handler.post(new Runnable() {
	        		public void run() {
	        			nextActivity();
	        		}
	        	});
		    }
	    }, TIMEOUT);
	}

	private void stopTimeout() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private void startYuMe() {
		// When the SDK is not initialized nothing is attached; playAd then hands off at once.
		if (YuMeInterface.isInitialized()) {
			YuMeInterface.setActivity(this);
			YuMeInterface.setOnYuMeListener(this);

			try {
				YuMeInterface.getYuMeSDKInterface().YuMeSDK_SetParentView(frameLayout);
			} catch (YuMeException e) {
			}
		}
	}

	private void stopYuMe() {
		YuMeInterface.setOnYuMeListener(null);
	}

	private void setLayout(int orientation) {
		// Sizes the frame to the current display in pixels; it runs again on configuration change
		// so the frame follows rotation.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		frameLayout.getLayoutParams().width = metrics.widthPixels;
		frameLayout.getLayoutParams().height = metrics.heightPixels;
	}

	private void nextActivity() {
		stopTimeout();
		stopYuMe();
		if (!checkout) {
			checkout = true;
			// true leads VideoAd to track and open the target; false makes it try the next
			// provider.
			VideoAd.checkout(this, videoPlayed);
		}
	}

	private void playAd() {
		if (!YuMeInterface.isInitialized()) {
			nextActivity();
		} else {
			try {
				YuMeInterface.getYuMeSDKInterface().YuMeSDK_ShowAd(YuMeAdBlockType.PREROLL);
			} catch (YuMeException e) {
				nextActivity();
			}
		}
	}

	/**
	 * Back Button Pressed
	 */
	@Override
	public void onBackPressed() {
		// Without a started video, back is ignored.
		if (videoStarted > 0 && System.currentTimeMillis() > videoStarted + TIME_BACK_BUTTON_LOCKED) {
			nextActivity();
		}
	}

	@Override
	public void onVideoReady() {
		// Cancels the timeout without rearming it, then shows the ready video.
		stopTimeout();
		playAd();
	}

	@Override
	public void onVideoStarted() {
		stopTimeout();
		textView.setVisibility(View.GONE);
		// Marked as played at start, so a later error still counts as played.
		videoPlayed = true;

		videoStarted = System.currentTimeMillis();
	}

	@Override
	public void onVideoCompleted() {
		nextActivity();
	}

	@Override
	public void onVideoError() {
		nextActivity();
	}

}
