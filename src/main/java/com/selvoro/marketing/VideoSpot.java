/*
 * Shows the video icon only in the ad build. A tap starts VideoAd with TubeOverviewActivity named
 * as its target, so the overview is reached through the video ad.
 */
package com.selvoro.marketing;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.selvoro.settings.MyApplication;

/**
 * The video list icon: opens the video overview through the video ad.
 */
public class VideoSpot implements View.OnClickListener {

	private final ImageView imageView;

	public VideoSpot(ImageView imageView) {
		this.imageView = imageView;
	}

	/**
	 * The icon takes its visibility and listener only here. When MyApplication.Ads is false it is
	 * hidden and gets no listener.
	 */
	public void start() {
		if (MyApplication.Ads) {
			imageView.setVisibility(View.VISIBLE);
			imageView.setOnClickListener(this);
		} else {
			imageView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(v.getContext(), VideoAd.class);
		intent.putExtra(VideoAd.EXTRA_ACTIVITY_TARGET, TubeOverviewActivity.class.getName());
		v.getContext().startActivity(intent);
	}
}
