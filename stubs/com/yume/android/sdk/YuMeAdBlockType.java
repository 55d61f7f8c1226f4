/*
 * Stand-in for the YuMe video ad SDK (see YuMeSDKInterface): the ad slots.
 */
package com.yume.android.sdk;

public enum YuMeAdBlockType {
	PREROLL
}
