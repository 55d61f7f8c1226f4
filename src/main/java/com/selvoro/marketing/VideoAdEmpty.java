package com.selvoro.marketing;

import android.app.Activity;
import android.os.Bundle;

/**
 * The empty video ad that the server can name: nothing to show, counts as shown.
 */
public class VideoAdEmpty extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Checks out at once, without a layout, so nothing appears.
		VideoAd.checkout(this, true);
	}
}
