/*
 * Robolectric tests of the balloon game: clicking the target balloon shows the win picture, TRIES
 * misses show the lose picture, and the new-game button restarts through an interstitial. Tearing
 * the activity down releases its sound pool. Each test starts from Host.prepare and a fully set-up
 * activity.
 */
package com.selvoro.inapp.balloons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.selvoro.marketing.VideoAd;
import com.selvoro.talking.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BalloonsActivityTest {

	private ActivityController<BalloonsActivity> controller;
	private BalloonsActivity activity;

	@Before
	public void start() {
		Host.prepare();
		controller = Robolectric.buildActivity(BalloonsActivity.class).setup();
		activity = controller.get();
	}

	private ImageView balloon(int number) {
		// Looks the id up by name, e.g. number 3 gives img_balloon03, so no generated id is needed
		// per balloon.
		return (ImageView) activity.findViewById(activity.getResources().getIdentifier(String.format("img_balloon%02d", number), "id", activity.getPackageName()));
	}

	private int endPicture() {
		// Reads which drawable resource the end picture was created from, which tells win from
		// lose.
		return shadowOf(((ImageView) activity.findViewById(R.id.img_end)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void targetBalloonWins() {
		balloon(activity.targetBalloon).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.img_end).getVisibility());
		assertEquals(R.drawable.win_balloons, endPicture());
		assertEquals(R.drawable.target, shadowOf(balloon(activity.targetBalloon).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void sixWrongBalloonsLoseAndNewDealsAgain() {
		// Clicks balloons 1, 2, … skipping the target until TRIES were missed; before each miss
		// the end picture must still be hidden, and each missed balloon turns invisible.
		for (int i = 1, misses = 0; misses < BalloonsActivity.TRIES; i++) {
			if (i != activity.targetBalloon) {
				assertEquals(View.GONE, activity.findViewById(R.id.img_end).getVisibility());
				balloon(i).performClick();
				assertEquals(View.INVISIBLE, balloon(i).getVisibility());
				misses++;
			}
		}
		assertEquals(View.VISIBLE, activity.findViewById(R.id.img_end).getVisibility());
		assertEquals(R.drawable.lose_balloons, endPicture());

		// The new-game button is found by its tag on the root view. The restart must start VideoAd
		// with the *TERMINATE* target, hide the end picture, show every balloon again and pick a
		// non-zero target.
		activity.findViewById(R.id.img_end).getRootView().findViewWithTag("new").performClick();
		Intent interstitial = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoAd.class.getName(), interstitial.getComponent().getClassName());
		assertEquals("*TERMINATE*", interstitial.getStringExtra("ExtraActivityTarget"));
		assertEquals(View.GONE, activity.findViewById(R.id.img_end).getVisibility());
		for (int i = 1; i <= BalloonsActivity.BALLOONS; i++) {
			assertEquals(View.VISIBLE, balloon(i).getVisibility());
		}
		assertNotEquals(0, activity.targetBalloon);
	}

	@Test
	public void leavingTheGameReleasesItsSounds() {
		// Only the full pause, stop, destroy sequence is expected to release the pool; its state
		// is read by reflection.
		controller.pause().stop().destroy();
		// the sound pool's player state: 0 once released
		assertEquals(0, (int) ReflectionHelpers.getField(activity.sp, "mState"));
	}
}
