package com.selvoro.marketing;

/**
 * The default full-screen ad shown before the start screen; its end returns to the caller.
 */
public class Pread extends VideoAdDefault {

	/**
	 * RESULT_OK tells the caller the ad ended; the base's checkout is skipped.
	 */
	@Override
	protected void onAdEnd() {
		setResult(RESULT_OK);
		finish();
	}
}
