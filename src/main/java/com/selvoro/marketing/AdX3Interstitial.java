/*
 * Displays a preloaded interstitial ad as its own screen and then returns control through
 * VideoAd.checkout. Because the InterstitialAd sits in a static field, an ad loaded on one visit
 * waits for the next. onCreate shows it if it is loaded, otherwise checks out right away, and then
 * requests another ad. nextActivity is triggered by the ad closing, by a five-second timer that
 * runs only between onStart and onStop, or by back pressed more than five seconds after the ad
 * appeared. The checkout flag lets just the first trigger reach VideoAd.
 */
package com.selvoro.marketing;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Timer;
import java.util.TimerTask;

public class AdX3Interstitial extends Activity {

	private static final boolean TEST = false;
	private static final boolean PRECACHE = true;
	private static final long TIMEOUT = 5000;
	private static final long TIME_BACK_BUTTON_LOCKED	= 5000;
	
	private boolean videoPlayed = false;
	/**
	 * One instance shared across visits, built by init when it is first needed.
	 */
	static InterstitialAd interstitialAd;

	private Timer timer;
	private final Handler handler = new Handler();
	/**
	 * Set by the first nextActivity call, so later close, timer or back events have no effect.
	 */
	private boolean checkout = false;
	/**
	 * Time the ad was shown, or 0 when it was not; 0 keeps the back button inert.
	 */
	private long videoStarted;

	
	/*
	 * ad x3 interstitial
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videoad);
		VideoAd.setLoadingImage(this);
		logMessage("onCreate");

		// make sure the AdMob object has been init'd
		if (interstitialAd == null)
		{
			init(this);
		}
		
		// stop the fall-through timer and play the next precached video
		stopTimeout();
		logMessage("cachedVideoPlay1");
		// The isFinishing check stops the ad from being shown over an activity that is already
		// closing.
		if (interstitialAd.isLoaded() && ! isFinishing())
		{
			logMessage("cachedVideoPlay2");
			// if the video has already been cached, start playing it
			// immediately
			interstitialAd.show();
			videoPlayed = true;
			videoStarted = System.currentTimeMillis();
		}
		else
		{
			// When no ad is loaded, control returns at once and checkout is told that no video
			// played.
			nextActivity();
		}
		
		// cache the next video
		interstitialAd.setAdListener(new AdListener() 
	    {
	    	@Override
	    	public void onAdLoaded() 
	        {
	            super.onAdLoaded();
	            logMessage("onAdLoaded");
	        }
	    	@Override
	        public void onAdFailedToLoad(int errorCode) 
	        {
	            super.onAdFailedToLoad(errorCode);		
	            logMessage("onAdFailedToLoad");
	        }
	        @Override
	        public void onAdClosed() 
	        {
                super.onAdClosed();
	            nextActivity();
	        }
	    });
	    // Begins loading the next ad, whether or not one was just shown.
	    adRequest();
		
        // do some odds & ends		
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	
	@Override
	protected void onStart() 
	{
		super.onStart();	
		if (interstitialAd != null)
		{
    		startTimeout();
		}
	}
	

	@Override
	protected void onStop() 
	{
		super.onStop();
		if (interstitialAd != null)
		{
    		stopTimeout();
		}
	}
	
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}

	
	/*
	 * initialize the interstitial ad object
	 */
	static void init(Activity activity)
	{
		logMessage("init");
		logMessage("AdV", "ADX3_INTERSTITIAL");
		
		// only need to init once
		if (interstitialAd == null)
		{
			interstitialAd = new InterstitialAd(activity);
	        interstitialAd.setAdUnitId("ca-mb-app-pub-0000000000000000/0000000000");
		}
		if (! interstitialAd.isLoaded())
		{
   		   adRequest();
		}
	}

	
	/*
	 * request an add
	 */
	private static void adRequest()
	{
		logMessage("adRequest");
   		AdRequest.Builder builder = new AdRequest.Builder();
		interstitialAd.loadAd(builder.build());
		logMessage("loadAd");
	}

	
	/*
	 * set timer to force close video after 5 seconds
	 */
	private void startTimeout() 
	{
		timer = new Timer();
		// The timer task runs off the main thread, so it posts nextActivity to the handler built
		// on the main thread.
		timer.schedule(new TimerTask() 
			{
				@Override
				public void run() 
				{
					handler.post(new Runnable() 
					{
						public void run() {
							nextActivity();
						}
					});
				}
			}, 
			TIMEOUT);
	}
	private void stopTimeout()
	{
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}				
	}

	
	/*
	 * Launch the next Activity.
	 */
	private void nextActivity()
	{
		// Clears the fallback timer on every call, even after checkout.
		stopTimeout();		
		if (! checkout)
		{
			adRequest();
			checkout = true;
			VideoAd.checkout(this, videoPlayed);
		}
	}
	
	
	/*
	 * catch back button until a value of time
	 */
	@Override
	public void onBackPressed()
	{
		// Presses are ignored until the ad has been up for more than TIME_BACK_BUTTON_LOCKED: with
		// the ad shown at t, back at t+2000 is dropped and back at t+7000 checks out. Without a
		// call to super, back never closes the screen on its own.
		if (videoStarted > 0 && System.currentTimeMillis() > videoStarted + TIME_BACK_BUTTON_LOCKED)
   		{
        	nextActivity();			
   		}
	}
	

	private static void logMessage(String message) 
	{
		logMessage("AdX3I", message);
	}
	private static void logMessage(String category, String message)
	{			
		// Text with line breaks is printed one line per part, with a + after the category. For
		// example, "p\nq" under AdX3I yields [AdX3I+] p and then [AdX3I+] q.
		if (message.indexOf("\n") > -1)			
		{
			String[] messages = message.split("\n");
			for (int i = 0; i < messages.length; i++)				
			{
				System.out.println("[" + category + "+] " + messages[i]);
			}			
		}
		else
		{
			System.out.println("[" + category + "] " + message);
		}
	}

}
