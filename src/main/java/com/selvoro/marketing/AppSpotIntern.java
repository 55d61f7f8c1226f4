package com.selvoro.marketing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.selvoro.util.QualityAssurance;
import com.selvoro.util.Store;

import java.io.File;
import java.util.Locale;

/**
 * Promotes one of the maker's apps that is not installed, from the banners of the ad cache.
 */
public class AppSpotIntern implements View.OnClickListener {

	/**
	 * Bound to the looper of the constructing thread; show touches imageView, so that must be the
	 * UI thread.
	 */
	private final Handler handler = new Handler();
	private final Activity activity;
	private final ImageView imageView;
	private final String callBy;
	private AdSelect.Advert advert;

	private final Runnable show = new Runnable() {
		public void run() {
			// The cache is scanned anew on each show, so an app installed since the last one is
			// skipped.
			advert = appAdvert(activity);
			// With no match the image view is left as it was.
			if (advert != null) {
				imageView.setImageBitmap(BitmapFactory.decodeFile(advert.getFilepath()));
				imageView.setOnClickListener(AppSpotIntern.this);
				imageView.setVisibility(View.VISIBLE);
			}
		}
	};

	public AppSpotIntern(Activity activity, ImageView imageView, String callBy) {
		this.activity = activity;
		this.imageView = imageView;
		this.callBy = callBy;
	}

	/**
	 * True when the ad cache holds an advert for an app of the maker that is not installed.
	 */
	public static boolean isAvailable(Context context) {
		return appAdvert(context) != null;
	}

	/**
	 * The first banner of the ad cache that promotes an app of the maker that is not installed, or null.
	 */
	private static AdSelect.Advert appAdvert(Context context) {
		AdSelect select = new AdSelect(context);
		// Lowercased once for the case-free test below. It is a substring test: banner
		// "talkingdog_1.png" counts as installed when any installed package name contains
		// "talkingdog".
		String appsInstalled = UserInfos.getOwnAppsInstalled(context).toLowerCase(Locale.US);
		// The first match in listFiles order wins, and that order is not sorted.
		for (File banner : select.bannerRoot.listFiles()) {
			String apk = banner.getName().split("_")[0];
			// "legacy" and "generic" banners promote no single app.
			if (!apk.equalsIgnoreCase("legacy") && !apk.equalsIgnoreCase("generic") && !appsInstalled.contains(apk.toLowerCase(Locale.US))) {
				return select.new Advert(banner.getName(), apk, AdSelect.BANNER);
			}
		}
		return null;
	}

	public void start(long delay) {
		handler.postDelayed(show, delay);
	}

	/**
	 * Only removes a pending show; an advert already shown stays visible.
	 */
	public void stop() {
		handler.removeCallbacks(show);
	}

	@Override
	public void onClick(View v) {
		// The listener is attached only after an advert was found.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Store.getProductLink(advert.getAPK(), callBy)));
		if (QualityAssurance.isIntentAvailable(activity, intent)) {
			activity.startActivity(intent);
		}
	}
}
