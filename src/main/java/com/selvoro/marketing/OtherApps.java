package com.selvoro.marketing;

import android.app.Activity;
import android.webkit.WebView;

/**
 * Shows the maker's other apps, one slot of the page in each web view.
 */
public class OtherApps {

	private static final String URL = "http://ads.example/android/ad/otherapps/otherapps.pl";

	public OtherApps(Activity activity, WebView[] webViews) {
		for (int slot = 0; slot < webViews.length; slot++) {
			webViews[slot].setWebViewClient(new OutsideLinkClient(activity));
			// Server slots count from 1: webViews[0] loads slot=1, webViews[1] loads slot=2.
			webViews[slot].loadUrl(URL + "?slot=" + (slot + 1) + "&" + UserInfos.UserParams(activity));
		}
	}
}
