/*
 * Shows the cached interstitial image full-screen with a close button on top. A tap on the image
 * opens a store link; closing, or back once the lock time has passed, ends the ad. end() lets
 * onAdEnd run at most once. Subclasses override onAdEnd to finish or to return a result, while
 * this class checks out through VideoAd. When the cache holds no interstitial, the ad ends at once
 * inside onCreate.
 */
package com.selvoro.marketing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selvoro.util.QualityAssurance;
import com.selvoro.util.Store;

/**
 * The default full-screen ad: the interstitial of the ad cache; a tap opens its store page.
 * Closing it ends the ad, as does back once TIME_BACK_BUTTON_LOCKED has passed.
 */
public class VideoAdDefault extends Activity implements View.OnClickListener {

	/**
	 * Five seconds, counted from onCreate, during which back is ignored.
	 */
	private static final long TIME_BACK_BUTTON_LOCKED = 5 * 1000;

	private long time;
	private AdSelect.Advert advert;
	private boolean ended = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videoad);
		// Taken before the advert lookup, so the back lock is measured from the moment the screen
		// was created.
		time = System.currentTimeMillis();

		advert = new AdSelect(this).getAdvert(AdSelect.INTERSTITIAL);
		// With no interstitial the ad ends before any view is built. No click listener is set
		// then, so onClick never sees a null advert.
		if (advert == null) {
			end();
			return;
		}
		// The layout's text view stays visible only on the path where no advert was found.
		findViewById(R.id.TextViewVideoAd).setVisibility(View.GONE);
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.FrameLayoutVideoAd);

		ImageView imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setImageBitmap(BitmapFactory.decodeFile(advert.getFilepath()));
		imageView.setOnClickListener(this);
		frameLayout.addView(imageView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		Button close = new Button(this);
		close.setText(R.string.videoad_close);
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				end();
			}
		});
		// Added after the image, so the FrameLayout draws the button on top of it, in the top
		// right corner.
		frameLayout.addView(close, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
	}

	@Override
	public void onBackPressed() {
		// Example: created at t, a back press at t+4000 ms is ignored and one at t+5001 ms ends
		// the ad. The test is strictly greater, so t+5000 is still locked.
		if (System.currentTimeMillis() > time + TIME_BACK_BUTTON_LOCKED) {
			end();
		}
	}

	/**
	 * Opens the store page of the advertised app.
	 */
	@Override
	public void onClick(View v) {
		// A banner whose APK part is "legacy" opens the publisher link. Every other APK gets its
		// product link tagged "DefaultInterstitial".
		String link = advert.getAPK().equalsIgnoreCase("legacy") ? Store.getPublisherLink() : Store.getProductLink(advert.getAPK(), "DefaultInterstitial");
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		if (QualityAssurance.isIntentAvailable(this, intent)) {
			startActivity(intent);
		}
	}

	private void end() {
		// The flag stops onAdEnd from running twice when close and back both arrive.
		if (!ended) {
			ended = true;
			onAdEnd();
		}
	}

	/**
	 * The ad counts as shown: tracked, then the target opens.
	 */
	protected void onAdEnd() {
		VideoAd.checkout(this, true);
	}
}
