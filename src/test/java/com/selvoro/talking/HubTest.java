/*
 * Robolectric tests of the game hub. The main screen's hub button opens Hub, whose toolbar holds
 * 19 games, and a game button starts VideoAd carrying its target and category. Without ads the
 * main screen's toolbar lists 17 games.
 */
package com.selvoro.talking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;

import com.selvoro.marketing.VideoAd;
import com.selvoro.settings.MyApplication;
import com.selvoro.talking.baum.TalkingDonaldDonkey.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HubTest {

	@Before
	public void start() {
		Host.prepare();
	}

	@Test
	public void hubButtonOpensTheHubWhoseGamesOpenThroughVideoAd() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.ImageViewMainGameHub).performClick();
		Intent hubIntent = shadowOf(main).getNextStartedActivity();
		assertEquals(Hub.class.getName(), hubIntent.getComponent().getClassName());

		Hub hub = Robolectric.buildActivity(Hub.class, hubIntent).setup().get();
		LinearLayout games = (LinearLayout) hub.findViewById(R.id.LinearLayoutToolbarGame);
		assertEquals(19, games.getChildCount());
		// Game buttons are tagged with their index into Hub.INTENT_POOL, so tag 15 must carry that
		// entry as target and jokes as category.
		games.findViewWithTag(15).performClick();
		Intent video = shadowOf(hub).getNextStartedActivity();
		assertEquals(VideoAd.class.getName(), video.getComponent().getClassName());
		assertEquals(Hub.INTENT_POOL[15], video.getStringExtra("ExtraActivityTarget"));
		assertEquals("jokes", video.getStringExtra("ExtraCategory"));
	}

	@Test
	public void toolbarListsFewerGamesWithoutAds() {
		// Set before the activity is built, so the toolbar is created with ads off.
		MyApplication.Ads = false;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(17, ((LinearLayout) main.findViewById(R.id.LinearLayoutToolbarGame)).getChildCount());
	}
}
