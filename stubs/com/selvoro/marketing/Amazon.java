/*
 * Stand-in for the Amazon banner network, which has no SDK here: it never has an ad.
 */
package com.selvoro.marketing;

import android.app.Activity;
import android.widget.LinearLayout;

public class Amazon {

	private Ad.OnAdListener onAdListener;

	Amazon(Activity activity, LinearLayout linearLayout) {
	}

	void setOnAmazonListener(Ad.OnAdListener listener) {
		onAdListener = listener;
	}

	void start() {
		if (onAdListener != null) {
			onAdListener.isAdAvailable(false);
		}
	}

	void stop() {
	}

	void destroy() {
	}
}
