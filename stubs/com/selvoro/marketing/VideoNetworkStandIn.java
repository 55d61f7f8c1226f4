/*
 * Stand-in for the video ad networks that have no SDK here (Ogury, BrightRoll, AdColony, Vungle,
 * Applifier, Kaufcom, KaufcomAdActivity, AmazonActivity): the shared body. Such a network has
 * no video, so the screen hands on to the next provider at once.
 */
package com.selvoro.marketing;

import android.app.Activity;
import android.os.Bundle;

public abstract class VideoNetworkStandIn extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VideoAd.checkout(this, false);
	}
}
