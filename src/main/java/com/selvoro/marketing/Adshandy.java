package com.selvoro.marketing;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

/**
 * Shows the ad HTML that the ad server sent in a web view inside the banner.
 */
public class Adshandy {

	private final WebView webView;
	private Ad.OnAdListener onAdListener;
	/**
	 * Never null: setAdHTML maps null to "", and start() reads the length without a check.
	 */
	private String adHTML = "";

	Adshandy(Activity activity, LinearLayout linearLayout) {
		webView = new WebView(activity);
		webView.setWebViewClient(new OutsideLinkClient(activity));
		// Hidden until start() has HTML, so an empty ad takes no room in the banner.
		webView.setVisibility(View.GONE);
		linearLayout.addView(webView);
	}

	void setAdHTML(String adHTML) {
		this.adHTML = adHTML == null ? "" : adHTML;
	}

	/**
	 * Shows the ad HTML; the listener hears whether there was any.
	 */
	void start() {
		boolean available = adHTML.length() > 0;
		if (available) {
			webView.loadDataWithBaseURL(null, adHTML, "text/html", "utf-8", null);
			webView.setVisibility(View.VISIBLE);
		}
		// Called even when nothing was loaded, so the listener also hears false for an empty ad.
		if (onAdListener != null) {
			onAdListener.isAdAvailable(available);
		}
	}

	void stop() {
		webView.setVisibility(View.GONE);
	}

	/**
	 * With wipe the cache goes too; after destroy the web view must not be used again.
	 */
	void destroy(boolean wipe) {
		if (wipe) {
			webView.clearCache(true);
		}
		webView.destroy();
	}

	void setVisibility(int visibility) {
		webView.setVisibility(visibility);
	}

	void setOnAdshandyListener(Ad.OnAdListener listener) {
		onAdListener = listener;
	}
}
