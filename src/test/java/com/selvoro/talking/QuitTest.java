/*
 * Drives the talking screen's back-press quit dialog, and the screens it leads to, under
 * Robolectric, checking which activity each choice starts and whether the screen finishes. Helpers
 * build a fresh MainActivity, press back, click one dialog button and drain the main looper before
 * anything is asserted. Other tests cover the rating screen, the pre-ad's close button, and the
 * settings screen with MyApplication.Ads on and off. A local HTTP server on a free port answers
 * the more-apps lookup.
 */
package com.selvoro.talking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.selvoro.marketing.Postad;
import com.selvoro.marketing.Pread;
import com.selvoro.marketing.Rating;
import com.selvoro.settings.MyApplication;
import com.selvoro.util.Store;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetSocketAddress;

/**
 * The quit dialog, the rating, the pre and post ads and the settings footer.
 */
@RunWith(RobolectricTestRunner.class)
public class QuitTest {

	@Before
	public void start() {
		// Runs ahead of every test, before any activity is built, so each activity created below
		// sees this preparation.
		Host.prepare();
	}

	/**
	 * Registers a fake handler for an ACTION_VIEW intent on exactly this link with Robolectric's
	 * package manager, so resolving that view intent finds an activity; the match is on the parsed
	 * Uri, so a link with a different query counts as a different intent.
	 */
	private static void canView(String link) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "viewer";
		info.activityInfo.name = "Viewer";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), info);
	}

	/**
	 * Builds MainActivity through its full lifecycle and expects back to show an AlertDialog; it
	 * then clicks the given DialogInterface button, e.g. BUTTON_POSITIVE for yes, and idles the
	 * main looper so work the click posted has run before the caller reads started intents or the
	 * finishing state.
	 */
	private static Activity quit(int button) {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.onBackPressed();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(button).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * Both quits use fresh MainActivity instances, yet the first yes starts Rating and the second
	 * starts Postad, so the choice depends on state kept beyond a single instance.
	 */
	@Test
	public void yesShowsTheRatingFirstThenThePostAd() {
		Activity first = quit(DialogInterface.BUTTON_POSITIVE);
		// getNextStartedActivity removes the intent from the shadow's queue, so each call sees the
		// next started activity.
		assertEquals(Rating.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
		assertTrue(first.isFinishing());
		Activity second = quit(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Postad.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
		assertTrue(second.isFinishing());
	}

	@Test
	public void noStaysAndWithoutAdsBackLeaves() {
		Activity stays = quit(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(stays.isFinishing());
		assertNull(shadowOf(stays).getNextStartedActivity());

		// Ads is a static flag, so this changes every MainActivity built afterwards in the test;
		// with it off, a single back press finishes the screen.
		MyApplication.Ads = false;
		MainActivity leaves = Robolectric.buildActivity(MainActivity.class).setup().get();
		leaves.onBackPressed();
		assertTrue(leaves.isFinishing());
	}

	@Test
	public void moreAppsOpensTheLinkTheServerAnswers() throws Exception {
		// The neutral button leaves the screen open; the more-apps lookup is then run directly
		// with Quit below.
		Activity activity = quit(DialogInterface.BUTTON_NEUTRAL);
		assertFalse(activity.isFinishing());

		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/more_apps.pl", exchange -> {
			byte[] body = ("market://search?" + new String(exchange.getRequestBody().readAllBytes(), "UTF-8")).getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			// Registered before the lookup runs, so the link the server returns resolves to a
			// viewer.
			canView("market://search?pl=y");
			new Quit(activity, false).execute("http://127.0.0.1:" + server.getAddress().getPort() + "/more_apps.pl", "pl=y");
			// The answer arrives asynchronously, so the test waits for a queued start; peek leaves
			// the intent in the queue for getNextStartedActivity below.
			Host.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
			assertEquals("market://search?pl=y", shadowOf(activity).getNextStartedActivity().getDataString());
		} finally {
			// Stopping with no delay in finally frees the port even when an assertion fails.
			server.stop(0);
		}
	}

	@Test
	public void ratingOpensTheStorePage() {
		// The expected link comes from Store.getProductLink for this package with "Rating", and is
		// registered as viewable so the dialog's yes finds a handler.
		String link = Store.getProductLink(RuntimeEnvironment.getApplication().getPackageName(), "Rating");
		canView(link);
		Rating rating = Robolectric.buildActivity(Rating.class).setup().get();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(link, shadowOf(rating).getNextStartedActivity().getDataString());
		assertTrue(rating.isFinishing());
	}

	@Test
	public void preAdEndsWithAResultForTheStartScreen() {
		Pread pread = Robolectric.buildActivity(Pread.class).setup().get();
		// The close button is taken to be the last child of the video-ad frame; clicking it
		// finishes the pre-ad with RESULT_OK, the result the start-screen tests feed back.
		FrameLayout frame = (FrameLayout) pread.findViewById(com.selvoro.marketing.R.id.FrameLayoutVideoAd);
		((Button) frame.getChildAt(frame.getChildCount() - 1)).performClick();
		assertTrue(pread.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(pread).getResultCode());
	}

	@Test
	public void settingsShowThePremiumFooterOnlyWithAds() {
		// With ads on, the list carries one footer and the screen holds three preferences; with
		// ads off there is no footer, and the first two keys are "vibration" then "microphone".
		UserPreferencesActivity free = Robolectric.buildActivity(UserPreferencesActivity.class).setup().get();
		ListView list = free.getListView();
		assertEquals(1, list.getFooterViewsCount());
		assertEquals(3, free.getPreferenceScreen().getPreferenceCount());

		MyApplication.Ads = false;
		UserPreferencesActivity premium = Robolectric.buildActivity(UserPreferencesActivity.class).setup().get();
		assertEquals(0, premium.getListView().getFooterViewsCount());
		assertEquals("vibration", premium.getPreferenceScreen().getPreference(0).getKey());
		assertEquals("microphone", premium.getPreferenceScreen().getPreference(1).getKey());
	}
}
