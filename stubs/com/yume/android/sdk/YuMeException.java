/*
 * Stand-in for the YuMe video ad SDK (see YuMeSDKInterface): its error.
 */
package com.yume.android.sdk;

public class YuMeException extends Exception {

	public YuMeException(String message) {
		super(message);
	}
}
