package com.selvoro.settings;

import android.app.Application;

/**
 * The application; its flag tells the free version (with ads) from the premium one.
 */
public class MyApplication extends Application {

	/**
	 * True in this free version: ads, the quit dialog and the premium footer are shown.
	 */
	public static boolean Ads = true;
}
