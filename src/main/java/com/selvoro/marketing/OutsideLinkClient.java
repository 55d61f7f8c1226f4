/*
 * Hands every link a web view tries to follow to the system as a view intent, so the page itself
 * never navigates.
 */
package com.selvoro.marketing;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selvoro.util.QualityAssurance;

/**
 * Opens the links of the maker's pages outside the app.
 */
class OutsideLinkClient extends WebViewClient {

	private final Activity activity;

	OutsideLinkClient(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (QualityAssurance.isIntentAvailable(activity, intent)) {
			activity.startActivity(intent);
		}
		// Returning true keeps the web view from loading the URL. This holds even when no activity
		// can take the intent and nothing opens.
		return true;
	}
}
