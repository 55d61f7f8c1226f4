package com.selvoro.marketing;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.widget.LinearLayout;

import com.smaato.soma.AdDownloaderInterface;
import com.smaato.soma.AdListenerInterface;
import com.smaato.soma.BannerView;
import com.smaato.soma.ErrorCode;
import com.smaato.soma.ReceivedBannerInterface;
import com.smaato.soma.exception.AdReceiveFailed;

/**
 * A wrapper class for the BannerView class provided by Smaato.
 */
public class Smaato implements AdListenerInterface {

    private static final boolean TEST = false;

    // SETTINGS
    /** The period after which the ad should refresh */
    private static final long ADX_REFRESH = 30;

    // MEMBERS
    private BannerView mBannerView;
    private boolean adAvailable = false;
    private boolean runLoad = false;

    // HANDLER
    private Ad.OnAdListener onAdListener;

    /**
     * Wrapper around the Smaato BannerView, initializes the layout.
     * @param activity The hosting activity
     * @param linearLayout The layout to load the ad in
     */
    Smaato(Activity activity, LinearLayout linearLayout) {

        // Create the BannerView; onReceiveAd fires for its loads.
        mBannerView = new BannerView(activity);
        mBannerView.addAdListener(this);

        // Hide the BannerView.
        mBannerView.setVisibility(View.GONE);

        // Put the banner into the given layout.
        linearLayout.removeAllViews();
        linearLayout.addView(mBannerView);

    }

    /**
     * Start the Smaato framework for this Ad
     */
    void start() {

        // Stop before starting
        stop();

        // Call to start the initial ad load
        mBannerView.asyncLoadNewBanner();
        // Both flags are set after the load request, so a result arriving before this line would
        // be dropped by setLayout.
        adAvailable = false;
        // Arms setLayout to accept exactly one load result.
        runLoad = true;

    }

    //
    // Implementation of some important methods around the lifecycle of this Ad
    //

    /**
     * Resume load of Smaato (nothing to do).
     */
    void resume() {
    }

    /**
     * Pause load of Smaato (nothing to do).
     */
    void pause() {
    }

    /**
     * Stops the Smaato framework.
     */
    void stop() {

        runLoad = false;
        mBannerView.setVisibility(View.GONE);
    }

    /**
     * Destroys the banner view.
     */
    void destroy() {

        if (mBannerView != null) {
            mBannerView.destroy();
        }

    }

    /**
     * Handles only the first result after start(); later results are ignored until start() runs
     * again.
     */
    private void setLayout(boolean isAdAvailable) {
        if (runLoad) {
            runLoad = false;
            adAvailable = isAdAvailable;
            if (adAvailable) {
                mBannerView.setVisibility(View.VISIBLE);
            } else {
                mBannerView.setVisibility(View.GONE);
            }
            if (onAdListener != null) {
                onAdListener.isAdAvailable(adAvailable);
            }
        }
    }

    /**
     * Sets the visibility of the Smaato view.
     */
    void setVisibility(int visibility) {
        mBannerView.setVisibility(visibility);
    }

    /**
     * Returns true if an Ad is loaded and ready to be displayed, false otherwise.
     */
    boolean isAdAvailable() {
        return adAvailable;
    }

    /**
     * Set the event handler to which the Smaato callback will be directed to.
     */
    void setOnSmaatoListener(Ad.OnAdListener onAdListener) {
        this.onAdListener = onAdListener;
    }

    private boolean isScreenSize(Configuration screenConfig, int screenSize){
        // 0xc0 selects bits of screenLayout outside the size bits, so a screen-size constant
        // compares equal only when it has those bits.
        return (screenConfig.screenLayout & 0xc0) == screenSize;
    }

    private static void logMessage(String tag, String text) {
        if (text.indexOf("\n") > -1) {
            final String[] elm = text.split("\n");
            for(int i=0;i<elm.length;i++) {
                System.out.println("[" + tag + "+] " + elm[i]);
            }
        } else {
            System.out.println("[" + tag + "] " + text);
        }
    }

    @Override
    public void onReceiveAd(AdDownloaderInterface downloader, ReceivedBannerInterface receivedBanner) throws AdReceiveFailed {

        // Any error code other than NO_ERROR counts as no ad and hides the banner.
        if (receivedBanner.getErrorCode() == ErrorCode.NO_ERROR) {
            setLayout(true);
        } else {
            setLayout(false);
        }
    }
}
