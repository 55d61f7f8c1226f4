/*
 * Stand-in for the analytics service, which is not available here: it logs the activity.
 */
package com.selvoro.api;

import android.app.Activity;

public class GoogleAnalytics {

	public static void activityStart(Activity activity) {
		System.out.println("[GoogleAnalytics] start " + activity.getClass().getName());
	}

	public static void activityStop(Activity activity) {
		System.out.println("[GoogleAnalytics] stop " + activity.getClass().getName());
	}
}
