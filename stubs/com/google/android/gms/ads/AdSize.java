/*
 * Stand-in for Google Mobile Ads, which is not available here (see AdView): the banner sizes.
 */
package com.google.android.gms.ads;

public class AdSize {

	/**
	 * No sizes carried.
	 */
	public static final AdSize BANNER = new AdSize();
	public static final AdSize LEADERBOARD = new AdSize();
	public static final AdSize SMART_BANNER = new AdSize();

	private AdSize() {
	}
}
