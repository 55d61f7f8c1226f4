/*
 * loadResource fills the frame lists from Animations and must run before play, since play ignores
 * any index beyond what was loaded. play stops the running animation, then drives a Runnable that
 * shows one asset frame per tick on a main-looper handler and reposts itself every
 * ANIMATION_INTERVAL. The listener hears each frame index and, for finite repeats, the finish.
 * current holds the playing index, or NO_ANIMATION.
 */
package com.selvoro.talking;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the frame animations of Animations in an ImageView; the frames are the assets
 * "name/file", shown ANIMATION_INTERVAL ms each on the main thread.
 */
public class FrameAnimation {

	public interface OnFrameAnimationListener {
		void onSlide(int slide);
		void onAnimationFinish(int animation);
		void onResourceLoaded();
	}

	/**
	 * Bound to the main looper, so frames are decoded and set on the UI thread whatever thread
	 * called play.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Activity activity;
	private final ImageView imageView;
	private final String name;
	private final ArrayList<List<String>> anims = new ArrayList<List<String>>();
	private OnFrameAnimationListener listener;
	private int current = Animations.NO_ANIMATION;
	private Runnable step;

	public FrameAnimation(Activity activity, ImageView imageView, String name) {
		this.activity = activity;
		this.imageView = imageView;
		this.name = name;
	}

	public void setOnFrameAnimationListener(OnFrameAnimationListener listener) {
		this.listener = listener;
	}

	public void loadResource() {
		anims.clear();
		Animations.dumpAnimsMain(anims);
		if (listener != null) {
			listener.onResourceLoaded();
		}
	}

	/**
	 * Replaces the running animation; repeats -1 plays until stopped.
	 */
	public void play(final int animation, final int repeats) {
		// Stopping first removes the old runnable, so two animations never post frames into the
		// same view.
		stop();
		// An out-of-range index leaves the view stopped with current at NO_ANIMATION; this
		// includes any call made before loadResource.
		if (animation < 0 || animation >= anims.size()) {
			return;
		}
		current = animation;
		final List<String> frames = anims.get(animation);
		step = new Runnable() {
			private int frame = 0;
			private int pass = 0;

			public void run() {
				// Runs once all frames are shown. Example with 3 frames and repeats 2: frames 0,
				// 1, 2 show, pass becomes 1 (below 2) and 0, 1, 2 show again, then pass 2 ends
				// with onAnimationFinish. Repeats 0 and 1 both play one pass.
				if (frame == frames.size()) {
					frame = 0;
					pass++;
					if (repeats != -1 && pass >= repeats) {
						step = null;
						current = Animations.NO_ANIMATION;
						if (listener != null) {
							listener.onAnimationFinish(animation);
						}
						return;
					}
				}
				showFrame(frames.get(frame));
				if (listener != null) {
					listener.onSlide(frame);
				}
				frame++;
				// The delay starts after this frame was decoded, so decoding time adds to each
				// interval.
				handler.postDelayed(this, Animations.ANIMATION_INTERVAL);
			}
		};
		step.run();
	}

	public void stop() {
		if (step != null) {
			handler.removeCallbacks(step);
			step = null;
		}
		current = Animations.NO_ANIMATION;
	}

	public int currentAnimation() {
		return current;
	}

	private void showFrame(String file) {
		try {
			// Each frame is read from the asset folder afresh on every show. An IOException only
			// logs and leaves the previous image in place.
			InputStream in = activity.getAssets().open(name + "/" + file);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			imageView.setImageBitmap(bitmap);
		} catch (IOException e) {
			System.out.println("[FrameAnimation] " + e.getMessage());
		}
	}
}
