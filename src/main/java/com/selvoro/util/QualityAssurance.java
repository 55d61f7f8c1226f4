package com.selvoro.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class QualityAssurance {

	/**
	 * True when an installed app can take the intent.
	 */
	public static boolean isIntentAvailable(Context context, Intent intent) {
		// Only activities in the default category count, the ones startActivity would resolve.
		return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}
}
