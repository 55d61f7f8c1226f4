package com.selvoro.marketing;

/**
 * The default full-screen ad shown after the quit.
 */
public class Postad extends VideoAdDefault {

	/**
	 * Only closes, without calling the base, so no VideoAd checkout happens.
	 */
	@Override
	protected void onAdEnd() {
		finish();
	}
}
