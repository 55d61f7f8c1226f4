/*
 * Robolectric tests of the VideoAd chain that sits between a game button and the game named in
 * ExtraActivityTarget. Offline it goes to VideoAdDefault, whose close button starts the game;
 * online without a server answer it walks a fixed provider order. An unknown provider in the pool
 * is skipped, *TERMINATE* opens nothing, and interstitial screens without an ad hand on to
 * VideoAdDefault. Each hop is followed by building the started intent as a real activity and
 * waiting for what it starts next.
 */
package com.selvoro.marketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Button;
import android.widget.FrameLayout;

import com.selvoro.inapp.balloons.BalloonsActivity;
import com.selvoro.settings.MyApplication;
import com.selvoro.talking.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The video ad chain between a game button and its game.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoAdTest {

	@Before
	public void start() {
		// The provider pool is static and is emptied after Host.prepare, which also resets the
		// time lock.
		Host.prepare();
		((ArrayList<?>) Host.get(VideoAd.class, "providerPool")).clear();
	}

	private static Intent game() {
		return new Intent(RuntimeEnvironment.getApplication(), VideoAd.class).putExtra("ExtraActivityTarget", BalloonsActivity.class.getName());
	}

	private static Activity open(Intent intent) throws ClassNotFoundException {
		// Builds whichever activity class the intent names, so a chain of hops can be followed
		// without knowing its classes beforehand.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}

	private static Intent next(Activity activity) {
		// Runs the main looper until a start shows up, since it may only come after the app's own
		// threads finish; peek leaves the intent in place, and get then takes it.
		Host.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	private static void close(Activity defaultAd) {
		// The close button is taken to be the frame's last child.
		FrameLayout frame = (FrameLayout) defaultAd.findViewById(R.id.FrameLayoutVideoAd);
		((Button) frame.getChildAt(frame.getChildCount() - 1)).performClick();
	}

	@Test
	public void offlineTheDefaultAdIsShownAndItsCloseOpensTheGame() throws Exception {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Activity videoAd = open(game());
		Intent defaultAd = next(videoAd);
		assertEquals(VideoAdDefault.class.getName(), defaultAd.getComponent().getClassName());
		assertTrue(videoAd.isFinishing());

		Activity shown = open(defaultAd);
		close(shown);
		assertEquals(BalloonsActivity.class.getName(), next(shown).getComponent().getClassName());
		assertTrue(shown.isFinishing());

		// a second video ad within the time lock goes straight to the game
		assertEquals(BalloonsActivity.class.getName(), next(open(game())).getComponent().getClassName());
	}

	@Test
	public void onlineWithoutServerAnswerTheDefaultOrderIsTriedThenTheDefaultAd() throws Exception {
		// Wi-Fi is reported connected while no ad server answers.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		List<String> tried = new ArrayList<String>();
		Intent intent = next(open(game()));
		// Follows each hop until VideoAdDefault, collecting the short class names, which must
		// match the default order.
		while (!intent.getComponent().getClassName().equals(VideoAdDefault.class.getName())) {
			tried.add(intent.getComponent().getShortClassName().replace("com.selvoro.marketing.", ""));
			intent = next(open(intent));
		}
		assertEquals(Arrays.asList("YuMe", "BrightRoll", "AdMobInterstitial", "AdColony", "Vungle", "Applifier", "Kaufcom", "KaufcomAdActivity", "AmazonActivity"), tried);
	}

	@Test
	public void emptyAdOpensTheTargetAtOnceAndUnknownProvidersAreSkipped() throws Exception {
		// The activity is only built, not set up, so its own start does not run. The static intent
		// and provider index are then set by hand, and the pool lists an unknown class ahead of
		// VideoAdEmpty.
		Activity videoAd = Robolectric.buildActivity(VideoAd.class, game().putExtra("ExtraActivityTarget", "*TERMINATE*")).get();
		Host.set(VideoAd.class, null, "intent", game());
		Host.set(VideoAd.class, null, "provider", 0);
		List<String> pool = Host.get(VideoAd.class, "providerPool");
		pool.addAll(Arrays.asList("com.unknown.Network", VideoAdEmpty.class.getName()));
		// checkout must skip the class it cannot load and start VideoAdEmpty, which then opens the
		// game at once.
		VideoAd.checkout(videoAd, false);
		Intent empty = next(videoAd);
		assertEquals(VideoAdEmpty.class.getName(), empty.getComponent().getClassName());
		assertEquals(BalloonsActivity.class.getName(), next(open(empty)).getComponent().getClassName());
	}

	@Test
	public void terminateOpensNothing() throws Exception {
		// With ads off and the *TERMINATE* target, nothing may be started and the screen must
		// finish.
		MyApplication.Ads = false;
		Activity videoAd = open(game().putExtra("ExtraActivityTarget", "*TERMINATE*"));
		assertNull(shadowOf(videoAd).getNextStartedActivity());
		assertTrue(videoAd.isFinishing());
	}

	@Test
	public void interstitialsWithoutAnAdHandOn() throws Exception {
		Host.set(VideoAd.class, null, "intent", game());
		Host.set(VideoAd.class, null, "provider", 0);
		// Each screen is built without an extra, so it relies on the static intent and provider
		// set above; finding no ad, it must start VideoAdDefault, and the screen name serves as
		// the failure message.
		for (Class<? extends Activity> screen : Arrays.asList(AdX1Interstitial.class, AdX2Interstitial.class, AdX3Interstitial.class, AdMobInterstitial.class, YuMe.class)) {
			Activity activity = Robolectric.buildActivity(screen).setup().get();
			assertEquals(screen.getName(), VideoAdDefault.class.getName(), next(activity).getComponent().getClassName());
		}
	}
}
