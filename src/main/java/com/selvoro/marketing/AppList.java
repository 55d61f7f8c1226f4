/*
 * Opens a full-screen web view of the maker's app list. The query carries the caller's "CallBy"
 * tag and UserParams, and any link tapped there is handed to OutsideLinkClient.
 */
package com.selvoro.marketing;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * The maker's app list page; its links open outside the app.
 */
public class AppList extends Activity {

	private static final String URL = "http://ads.example/android/ad/applist/applist.pl";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.setWebViewClient(new OutsideLinkClient(this));
		setContentView(webView);
		// When the caller set no "CallBy" extra, getStringExtra returns null, and string
		// concatenation turns it into the text "null".
		webView.loadUrl(URL + "?call_by=" + getIntent().getStringExtra("CallBy") + "&" + UserInfos.UserParams(this));
	}
}
