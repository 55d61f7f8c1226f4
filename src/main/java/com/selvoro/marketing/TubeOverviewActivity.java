/*
 * Opens the maker's video overview page full-screen in a web view, with UserParams as its query;
 * tapped links leave the app through OutsideLinkClient.
 */
package com.selvoro.marketing;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * The maker's video overview page; its links open outside the app.
 */
public class TubeOverviewActivity extends Activity {

	private static final String URL = "http://ads.example/android/ad/tube/overview.pl";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.setWebViewClient(new OutsideLinkClient(this));
		setContentView(webView);
		// Unlike AppList, no caller tag is sent; the query is UserParams alone.
		webView.loadUrl(URL + "?" + UserInfos.UserParams(this));
	}
}
