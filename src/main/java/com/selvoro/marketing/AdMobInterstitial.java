/*
 * Activity that shows a Google interstitial ad and then hands off through VideoAd.checkout,
 * passing whether the ad was shown. The InterstitialAd is static: init builds it once and later
 * activities reuse it, with onCreate attaching a new listener and requesting a load. A five-second
 * timer runs while the activity is started and moves on if nothing loads first. Loading, failure,
 * closing, the timeout and an allowed back press all lead to nextActivity, which calls checkout at
 * most once per activity.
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
import com.selvoro.settings.AdCode;

import java.util.Timer;
import java.util.TimerTask;

public class AdMobInterstitial extends Activity {

    // set to true to see test ads
    private static final boolean TEST = false;

    private static final long TIMEOUT = 5000L; // five seconds

    private static final long TIME_BACK_BUTTON_LOCKED = 5000L; // five seconds

    private Timer timer;
    static InterstitialAd interstitialAd;
    private boolean videoPlayed = false;
    /**
     * Stays zero until the ad is shown, which keeps the back button locked.
     */
    private long videoStarted;
    private final Handler handler = new Handler();
    /**
     * Set by the first nextActivity call so later events do not call checkout a second time.
     */
    private boolean checkout = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videoad);

        if (interstitialAd == null) {
            init(this);
        }

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                stopTimeout();

                // Shows the ad only if it is loaded and the activity is not finishing; otherwise
                // it moves on without playing.
                if (interstitialAd.isLoaded() && !isFinishing()) {
                    interstitialAd.show();

                    videoPlayed = true;
                    videoStarted = System.currentTimeMillis();
                } else {
                    nextActivity();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                nextActivity();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                nextActivity();
            }
        });

        AdRequest.Builder adRequest = new AdRequest.Builder();

        // Builds a separate request only to print whether this device counts as a test device.
        System.out.println("Is test device? " + adRequest.build().isTestDevice(this));

        interstitialAd.loadAd(adRequest.build());
		
		// keeps the screen on while a full screen ad is playing
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

    @Override
    protected void onStart() {
        super.onStart();
        if (interstitialAd != null) {
            // The timeout runs only while the activity is started; onStop cancels it and the next
            // onStart starts a fresh five seconds.
            startTimeout();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (interstitialAd != null) {
            stopTimeout();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    static void init(Activity activity) {
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(AdCode.ADMOB_INTERSTITIAL);
    }

    private void startTimeout() {
        // Fires once after TIMEOUT ms and posts nextActivity to handler, which belongs to the
        // activity's thread, so the hand-off runs there.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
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

    private void nextActivity() {
        stopTimeout();
        if (!checkout) {
            checkout = true;
            VideoAd.checkout(this, videoPlayed);
        }
    }

    /**
     * Prevents the back button
     * from functioning until
     * the user can skip the video ad.
     */
    @Override
    public void onBackPressed() {
        // The back button works only after the ad started and more than five seconds passed: with
        // a start at t, a press at t+3000 is ignored and one at t+6000 moves on.
        if (videoStarted > 0L && (System.currentTimeMillis() > (videoStarted + TIME_BACK_BUTTON_LOCKED))) {
            nextActivity();
        }
    }
}
