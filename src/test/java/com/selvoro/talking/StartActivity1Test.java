/*
 * Tests the launcher screen StartActivity1: the button map built from StartMap group 0, game and
 * group buttons that route through VideoAd with the real target in an extra, back closing a
 * submenu before offering to quit, and the pre-ad's result setting up the ad networks. Setup
 * resolves the app's launch intent, asserts that it names StartActivity1, builds the activity with
 * it and idles the main looper. With ads on, that build queues a Pread start first, which the
 * other tests either check, discard or feed back as a result. reset puts the static
 * MyApplication.Ads back to true, since some tests turn it off.
 */
package com.selvoro.talking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selvoro.inapp.balloons.BalloonsActivity;
import com.selvoro.inapp.textviewer.TextViewerMenuActivity;
import com.selvoro.marketing.AdMobInterstitial;
import com.selvoro.marketing.Pread;
import com.selvoro.marketing.VideoAd;
import com.selvoro.marketing.VideoInit;
import com.selvoro.settings.MyApplication;
import com.selvoro.talking.baum.TalkingDonaldDonkey.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartActivity1Test {

	private ActivityController<StartActivity1> controller;
	private StartActivity1 activity;

	@Before
	public void start() {
		Host.prepare();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// getLaunchIntentForPackage resolves from the manifest, so this proves the launcher entry
		// is this activity and not the legacy StartActivity.
		assertEquals(StartActivity1.class.getName(), launch.getComponent().getClassName());
		controller = Robolectric.buildActivity(StartActivity1.class, launch).setup();
		activity = controller.get();
		// Idling runs work posted during creation, so the map's buttons exist before any test
		// looks them up.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void reset() {
		MyApplication.Ads = true;
	}

	/**
	 * Map buttons are found by a tag equal to their map entry's name, e.g. "3balloon" or "group2",
	 * inside the lay_startmap frame.
	 */
	private View mapButton(String name) {
		return ((FrameLayout) activity.findViewById(R.id.lay_startmap)).findViewWithTag(name);
	}

	@Test
	public void launcherShowsOneButtonPerMapEntry() {
		FrameLayout map = (FrameLayout) activity.findViewById(R.id.lay_startmap);
		// Every group-0 entry must have a non-zero image id, and its button must be an ImageView
		// that already holds a drawable.
		StartMap.Item[] items = new StartMap(activity).getOptionsByGroup(0);
		for (StartMap.Item item : items) {
			ImageView button = (ImageView) map.findViewWithTag(item.getName());
			assertNotEquals(0, item.getImageId());
			assertTrue(button.getDrawable() != null);
		}
		// the centre animation, the submenu and one button per entry
		assertEquals(items.length + 2, map.getChildCount());
		// with ads the pre-ad opens first
		assertEquals(Pread.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void gameButtonOpensTheGameThroughVideoAd() {
		// Discards the queued Pread start, so the next intent read is the one the click causes.
		shadowOf(activity).getNextStartedActivity();
		mapButton("3balloon").performClick();
		Intent video = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoAd.class.getName(), video.getComponent().getClassName());
		// The click opens VideoAd rather than the game itself, and the game's class name travels
		// in "ExtraActivityTarget".
		assertEquals(BalloonsActivity.class.getName(), video.getStringExtra("ExtraActivityTarget"));

		// without ads VideoAd hands on to the game at once
		MyApplication.Ads = false;
		// VideoAd is built from the very intent the map button sent, so with ads off it must
		// forward to BalloonsActivity and finish.
		VideoAd videoAd = Robolectric.buildActivity(VideoAd.class, video).setup().get();
		assertEquals(BalloonsActivity.class.getName(), shadowOf(videoAd).getNextStartedActivity().getComponent().getClassName());
		assertTrue(videoAd.isFinishing());
	}

	@Test
	public void groupButtonSpinsOpenItsSubmenu() {
		shadowOf(activity).getNextStartedActivity();
		FrameLayout submenu = (FrameLayout) activity.findViewById(R.id.lay_submenu);
		mapButton("group2").performClick();
		assertEquals(View.VISIBLE, submenu.getVisibility());
		// group2 opens a submenu of two buttons and group3 one of five; picking an entry sends its
		// tag as "ExtraCategory" and empties the submenu again.
		assertEquals(2, submenu.getChildCount());
		submenu.findViewWithTag("knowledge").performClick();
		Intent video = shadowOf(activity).getNextStartedActivity();
		assertEquals(TextViewerMenuActivity.class.getName(), video.getStringExtra("ExtraActivityTarget"));
		assertEquals("knowledge", video.getStringExtra("ExtraCategory"));
		assertEquals(0, submenu.getChildCount());

		// back closes an open submenu, and the centre animation opens the talking screen again
		mapButton("group3").performClick();
		assertEquals(5, submenu.getChildCount());
		activity.onBackPressed();
		assertEquals(View.GONE, submenu.getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.img_anim).getVisibility());
		// With no dialog created, the first back press was taken by the open submenu rather than
		// by the quit dialog.
		assertTrue(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() == null);
		activity.findViewById(R.id.img_anim).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// with no submenu open, back offers to quit
		activity.onBackPressed();
		assertTrue(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void returnOfThePreAdSetsUpTheVideoNetworks() {
		// Host.set with a null receiver clears the static fields "instance" of VideoInit and
		// "interstitialAd" of AdMobInterstitial, so a non-null interstitialAd afterwards shows it
		// was set while the result was handled.
		Host.set(VideoInit.class, null, "instance", null);
		Host.set(AdMobInterstitial.class, null, "interstitialAd", null);
		Intent pread = shadowOf(activity).getNextStartedActivity();
		// receiveResult delivers RESULT_OK for the Pread intent, as the system would when the
		// pre-ad finishes.
		shadowOf(activity).receiveResult(pread, android.app.Activity.RESULT_OK, null);
		assertTrue(Host.get(AdMobInterstitial.class, "interstitialAd") != null);
	}
}
