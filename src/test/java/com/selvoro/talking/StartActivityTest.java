/*
 * Tests the older start screen StartActivity: the pre-ad followed by the app list, the start
 * button that passes a microphone limit on to MainActivity, the two ad web views, the icon grid,
 * and a race between stopping the screen and opening the microphone. SlowMicrophone is a
 * Robolectric shadow of AudioRecord, active only in the test whose @Config names it. It blocks
 * whichever thread asks for the minimum buffer size until the test releases it.
 */
package com.selvoro.talking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioRecord;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selvoro.marketing.AppList;
import com.selvoro.marketing.Pread;
import com.selvoro.talking.baum.TalkingDonaldDonkey.R;

import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The legacy start screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	private ActivityController<StartActivity> controller;
	private StartActivity activity;

	/** A microphone whose set-up waits until the test lets it go on. */
	@Implements(AudioRecord.class)
	public static class SlowMicrophone {
		/**
		 * asked tells the test that the buffer-size query has begun, goOn keeps that query blocked
		 * until the test counts it down, and recorder records the blocked thread so the test can
		 * join it.
		 */
		static final CountDownLatch asked = new CountDownLatch(1);
		static final CountDownLatch goOn = new CountDownLatch(1);
		static Thread recorder;

		@Implementation
		protected static int native_get_min_buff_size(int sampleRate, int channels, int format) throws InterruptedException {
			recorder = Thread.currentThread();
			asked.countDown();
			goOn.await();
			// Once released, it reports 2048 bytes as the minimum buffer size.
			return 2048;
		}
	}

	@Before
	public void start() {
		Host.prepare();
		controller = Robolectric.buildActivity(StartActivity.class).setup();
		activity = controller.get();
	}

	@Test
	public void tapHandsTheClampedMicrophonePeakToTheTalkingScreen() {
		Intent pread = shadowOf(activity).getNextStartedActivity();
		assertEquals(Pread.class.getName(), pread.getComponent().getClassName());
		// the pre-ad's return opens the app list
		shadowOf(activity).receiveResult(pread, android.app.Activity.RESULT_OK, null);
		Intent appList = shadowOf(activity).getNextStartedActivity();
		assertEquals(AppList.class.getName(), appList.getComponent().getClassName());
		assertEquals("FirstAd", appList.getStringExtra("CallBy"));

		// silence: the peak is raised to 2500, then by a tenth of the way to 32767
		activity.findViewById(R.id.ImageViewStartButton).performClick();
		Intent main = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// Integer division drops the remainder first: 32767 - 2500 = 30267, 30267 / 100 = 302,
		// times 10 is 3020, so "auto" must be exactly 5520.
		assertEquals(2500 + (32767 - 2500) / 100 * 10, main.getIntExtra("auto", -1));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void otherAppsFillOneSlotInEachWebView() {
		for (int slot = 1; slot <= 2; slot++) {
			// Each web view's last loaded URL must carry its own slot number, 1 or 2, followed by
			// the apk parameter.
			android.webkit.WebView web = (android.webkit.WebView) activity.findViewById(slot == 1 ? R.id.WebViewAdStart1 : R.id.WebViewAdStart2);
			assertTrue(shadowOf(web).getLastLoadedUrl().contains("?slot=" + slot + "&apk="));
		}
	}

	@Test
	public void lastGridIconOpensTheFacebookLink() {
		LinearLayout grid = (LinearLayout) activity.findViewById(R.id.LinearLayoutStartInApps);
		// The grid holds the image pool plus one more icon, and the test assumes rows of seven, so
		// the last icon sits at (icons - 1) % 7 in the last row; e.g. 10 icons give index 2.
		int icons = Hub.IMAGE_POOL.length + 1;
		ViewGroup lastRow = (ViewGroup) grid.getChildAt(grid.getChildCount() - 1);
		lastRow.getChildAt((icons - 1) % 7).performClick();
		Intent facebook = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, facebook.getAction());
		// The last icon opens a view intent whose link goes through the server's redirect path
		// with the apk parameter.
		assertTrue(facebook.getDataString().contains("/facebook/redirect.pl?apk="));
	}

	@Test
	@Config(shadows = SlowMicrophone.class)
	public void screenStoppedBeforeTheMicrophoneOpensLeavesItClosed() throws InterruptedException {
		// Waits until set-up is blocked in the buffer-size query, then pauses and stops the
		// screen, releases the query, and joins the thread for up to five seconds before checking
		// that the audioRecord field was never filled.
		SlowMicrophone.asked.await();
		controller.pause().stop();
		SlowMicrophone.goOn.countDown();
		SlowMicrophone.recorder.join(5000);
		assertNull(Host.get(activity, "audioRecord"));
	}
}
