package com.selvoro.talking;

import android.widget.ImageView;

public class Background {

	/**
	 * Shows the drawable as the background picture.
	 */
	public static void setResource(ImageView imageView, int resource) {
		// resource must be a drawable id; it replaces whatever image was shown before.
		imageView.setImageResource(resource);
	}
}
