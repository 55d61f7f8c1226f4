/*
 * Shows the settings screen from preferences_main and, when ads are on, adds a premium category
 * with a tappable footer text below the list. Tapping the footer hands Quit a redirect address and
 * a query built from the user parameters and the URL-encoded store link for the premium package.
 */
package com.selvoro.talking;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.selvoro.marketing.UserInfos;
import com.selvoro.settings.MyApplication;
import com.selvoro.talking.baum.TalkingDonaldDonkey.R;
import com.selvoro.util.Store;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UserPreferencesActivity extends PreferenceActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    addPreferencesFromResource(R.xml.preferences_main);
	    if (MyApplication.Ads)
	    	addCategoryPremium();
	}

	private void addCategoryPremium() {
		PreferenceCategory premiumPreferenceCategory = new PreferenceCategory(this);
		premiumPreferenceCategory.setTitle("No Ads - Premium");
		getPreferenceScreen().addPreference(premiumPreferenceCategory);

        ListView listView = getListView();
        TextView textView = new TextView(this);
        // Converts 10 dp to pixels with rounding, used as padding on every side.
        int marginDPI = (int)(10 * getResources().getDisplayMetrics().density + 0.5f);
        textView.setPadding(marginDPI, marginDPI, marginDPI, marginDPI);
        textView.setText("You don't like ads? Then play the deluxe version of this app. Tap here to play the deluxe version.");
        textView.setTextAppearance(this, android.R.style.TextAppearance_Medium);
        textView.setOnClickListener(new OnClickListener() {
        	public void onClick(View v) {
        		// URLEncoder.encode with a charset name declares UnsupportedEncodingException,
        		// although every Java platform must support UTF-8.
        		try {
					// The query is "pl=y&", then the UserInfos parameters, then "market=" followed
					// by the encoded store link, so characters in that link don't split the query.
					new Quit(UserPreferencesActivity.this, false).execute("http://premium.android.maker.example/android/ad/noads_redirect.pl", 
							"pl=y&" +
							UserInfos.UserParams(UserPreferencesActivity.this) + 
							"&market=" + URLEncoder.encode(Store.getProductLink(Store.getPremiumPackageId(getPackageName()), "Premium"), "UTF-8"));
				} catch (UnsupportedEncodingException e) {}
        	}
        });

        // Footer views sit after the list rows, so the text appears below all preferences.
        listView.addFooterView(textView);
	}
	
}
