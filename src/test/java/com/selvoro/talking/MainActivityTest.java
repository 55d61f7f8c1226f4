/*
 * Robolectric tests of the talking main screen. Touch zones and piano keys start numbered frame
 * animations with sound and vibration, and the idle loop runs the start, wait and random
 * animations in turn and stops on pause. A new intent can name an animation, a low music volume
 * shows a toast, and vibration can be switched off. Each test writes the preferences before
 * building the activity, reads the running animation from the private FrameAnimation, and advances
 * the main looper by whole animation lengths.
 */
package com.selvoro.talking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.selvoro.marketing.TubeOverviewActivity;
import com.selvoro.marketing.VideoAd;
import com.selvoro.talking.baum.TalkingDonaldDonkey.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVibrator;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void start() {
		Host.prepare();
	}

	private void open(boolean vibration) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("vibration", vibration).putBoolean("microphone", false).commit();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	private int playing() {
		// -1 means nothing is playing, as the pause check shows.
		return ((FrameAnimation) Host.get(activity, "frameAnimation")).currentAnimation();
	}

	/**
	 * Counts an animation's frames from the lists Animations fills, so durations follow that data
	 * rather than a fixed number.
	 */
	private static int frames(int animation) {
		java.util.ArrayList<java.util.List<String>> anims = new java.util.ArrayList<java.util.List<String>>();
		Animations.dumpAnimsMain(anims);
		return anims.get(animation).size();
	}

	private void touch(int id) {
		// A single ACTION_DOWN at 1,1 is dispatched, with no move or up.
		activity.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	private void advance(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private ShadowVibrator vibrator() {
		return shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
	}

	@Test
	public void touchZonePlaysItsAnimationWithSoundAndVibration() {
		open(true);
		final SoundPool soundPool = Host.get(activity, "soundPool");
		// Waits until the pool's sound list holds 31 entries, so that the played sound can be
		// checked.
		Host.waitUntil(() -> ((java.util.List<?>) Host.get(soundPool, "soundFile")).size() == 31);
		ImageView image = (ImageView) activity.findViewById(R.id.ImageViewMainAnimation);

		touch(R.id.ViewMainTouch1);

		assertEquals(26, playing());
		assertTrue(shadowOf(soundPool).wasResourcePlayed(activity.getResources().getIdentifier("a26", "raw", activity.getPackageName())));
		// The vibration must last as long as the animation, its frame count times
		// ANIMATION_INTERVAL.
		assertEquals(frames(26) * Animations.ANIMATION_INTERVAL, vibrator().getMilliseconds());
		Object first = ((BitmapDrawable) image.getDrawable()).getBitmap();
		// One interval later a different frame bitmap must be shown, compared by identity.
		advance(Animations.ANIMATION_INTERVAL);
		assertTrue(first != ((BitmapDrawable) image.getDrawable()).getBitmap());
	}

	@Test
	public void animationLoopNeverStops() {
		open(true);
		// onResume plays the start animation 7; its end returns to the idle animation 1
		assertEquals(Animations.ANIMATION_START, playing());
		// Advancing exactly one animation length must move on to the next animation.
		advance(frames(7) * Animations.ANIMATION_INTERVAL);
		assertEquals(Animations.ANIMATION_WAIT, playing());
		advance(frames(1) * Animations.ANIMATION_INTERVAL);
		int random = playing();
		assertTrue(Arrays.stream(Animations.ANIMATION_RANDOM).anyMatch(a -> a == random));
		advance(frames(random) * Animations.ANIMATION_INTERVAL);
		assertEquals(Animations.ANIMATION_WAIT, playing());

		// a pause stops it; the resume plays the start animation again
		controller.pause();
		assertEquals(-1, playing());
		controller.resume();
		assertEquals(Animations.ANIMATION_START, playing());
	}

	@Test
	public void pianoSlidesInAndItsKeysPlayTheirAnimations() {
		open(true);
		ImageView icon = (ImageView) activity.findViewById(R.id.ImageViewMainPiano);
		icon.performClick();
		assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.LinearLayoutMainPiano).getVisibility());
		touch(R.id.ViewMainPiano1_1);
		assertEquals(11, playing());
		touch(R.id.ViewMainPiano2_24);
		assertEquals(24, playing());
		icon.performClick();
		assertEquals(android.view.View.GONE, activity.findViewById(R.id.LinearLayoutMainPiano).getVisibility());
	}

	@Test
	public void videoIconOpensTheVideoListThroughVideoAd() {
		open(true);
		touch(R.id.ImageViewMainTouchIcon1);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoAd.class.getName(), started.getComponent().getClassName());
		assertEquals(TubeOverviewActivity.class.getName(), started.getStringExtra("ExtraActivityTarget"));
	}

	@Test
	public void openingAgainPlaysTheAnimationItNames() {
		open(true);
		// An Animation extra picks that animation; without it a random one plays.
		controller.newIntent(new Intent().putExtra("Animation", 27));
		assertEquals(27, playing());
		controller.newIntent(new Intent());
		int random = playing();
		assertTrue(Arrays.stream(Animations.ANIMATION_RANDOM).anyMatch(a -> a == random));
	}

	@Test
	public void quietMusicAsksForMoreVolume() {
		android.media.AudioManager audio = (android.media.AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		// Volume 1 triggers the toast and volume 2 does not; stopping and starting again shows the
		// check runs each time the screen comes back.
		audio.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, 1, 0);
		open(true);
		assertEquals(activity.getString(R.string.toast_volume_increase), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		org.robolectric.shadows.ShadowToast.reset();
		audio.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, 2, 0);
		controller.stop().start();
		assertEquals(null, org.robolectric.shadows.ShadowToast.getLatestToast());
	}

	@Test
	public void vibrationSwitchOffVibratesNothing() {
		open(false);
		touch(R.id.ViewMainTouch2);
		assertEquals(27, playing());
		// The vibrator exists but must have received no duration.
		assertNotNull(vibrator());
		assertEquals(0, vibrator().getMilliseconds());
	}
}
