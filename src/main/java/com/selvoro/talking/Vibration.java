/*
 * Loads the same frame lists as FrameAnimation and vibrates for one pass of an animation. The
 * switch comes from the "vibration" preference, default on, and readPreferences must be called
 * again after that preference changes.
 */
package com.selvoro.talking;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Vibrates along with an animation, as long as it lasts, while the vibration switch is on.
 */
public class Vibration {

	public static final String PREFERENCE_KEY = "vibration";

	private final Activity activity;
	private final Vibrator vibrator;
	private final ArrayList<List<String>> anims = new ArrayList<List<String>>();
	private boolean enabled = true;

	public Vibration(Activity activity) {
		this.activity = activity;
		// The system may return no vibrator; every use checks for null.
		this.vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		Animations.dumpAnimsMain(anims);
		readPreferences();
	}

	public void readPreferences() {
		enabled = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(PREFERENCE_KEY, true);
	}

	public void vibrate(int animation) {
		if (enabled && vibrator != null && animation >= 0 && animation < anims.size()) {
			// The length is frame count times ANIMATION_INTERVAL, so 12 frames give 12 ×
			// ANIMATION_INTERVAL ms. An out-of-range index does nothing.
			vibrator.vibrate(anims.get(animation).size() * Animations.ANIMATION_INTERVAL);
		}
	}

	public void stop() {
		if (vibrator != null) {
			vibrator.cancel();
		}
	}
}
