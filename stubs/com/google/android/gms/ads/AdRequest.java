/*
 * Stand-in for Google Mobile Ads, which is not available here (see AdView): an ad request.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdRequest {

	/** The network had no ad for the request. */
	public static final int ERROR_CODE_NO_FILL = 3;

	private AdRequest() {
	}

	/**
	 * Always false here, unlike the library.
	 */
	public boolean isTestDevice(Context context) {
		return false;
	}

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
