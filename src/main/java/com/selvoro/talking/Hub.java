/*
 * Shows the hub layout and hands the activity to ToolbarGame. The three static pools describe the
 * games in parallel: entry i of each belongs to the same game, giving its locator drawable, the
 * activity class to start and its extra. They must keep the same order and length (19 each), so a
 * game is added at the same position in all three.
 */
package com.selvoro.talking;

import android.app.Activity;
import android.os.Bundle;

import com.selvoro.inapp.balloons.BalloonsActivity;
import com.selvoro.marketing.TubeOverviewActivity;
import com.selvoro.talking.baum.TalkingDonaldDonkey.R;

/**
 * The game hub: lists the games as the toolbar does. Its pools hold one entry per game, in the
 * order of the start map.
 */
public class Hub extends Activity {

	/**
	 * Shared empty extra for the games that start without one.
	 */
	private static final String[] NO_EXTRA = new String[0];

	public static final int[] IMAGE_POOL = {
		R.drawable.startpage_locator_5pairs,
		R.drawable.startpage_locator_9duelgame,
		R.drawable.startpage_locator_7housegame,
		R.drawable.startpage_locator_4pairup,
		R.drawable.startpage_locator_3balloon,
		R.drawable.startpage_locator_8fish,
		R.drawable.startpage_locator_6slidingpuzzle,
		R.drawable.startpage_locator_2reaction,
		R.drawable.startpage_locator_1paint,
		R.drawable.locator_subgroup1_1to60,
		R.drawable.locator_subgroup1_numbers,
		R.drawable.locator_subgroup1_quiz,
		R.drawable.locator_subgroup2_knowledge,
		R.drawable.locator_subgroup2_spaceimages,
		R.drawable.locator_subgroup3_imagefaker,
		R.drawable.locator_subgroup3_jokes,
		R.drawable.locator_subgroup3_soundboard,
		R.drawable.locator_subgroup3_sticker,
		R.drawable.locator_subgroup3_videos,
	};

	/**
	 * The text viewer menu appears twice, at positions 12 and 15 (knowledge and jokes); only their
	 * extras tell the two apart.
	 */
	public static final String[] INTENT_POOL = {
		com.selvoro.inapp.memory.StartActivity.class.getName(),
		com.selvoro.inapp.duelreaction.CategoryActivity.class.getName(),
		com.selvoro.inapp.house.HouseActivity.class.getName(),
		com.selvoro.inapp.matchsimilar.CategoryActivity.class.getName(),
		BalloonsActivity.class.getName(),
		com.selvoro.inapp.fishing.LevelsActivity.class.getName(),
		com.selvoro.inapp.slidingpuzzle.CategoryActivity.class.getName(),
		com.selvoro.inapp.reaction.LevelActivity.class.getName(),
		com.selvoro.inapp.kidspaint.KidsPaintActivity.class.getName(),
		com.selvoro.inapp.a1to60.StartActivity.class.getName(),
		com.selvoro.inapp.ape.LevelActivity.class.getName(),
		com.selvoro.inapp.quiz.CategoryActivity.class.getName(),
		com.selvoro.inapp.textviewer.TextViewerMenuActivity.class.getName(),
		com.selvoro.inapp.slideshowviewer.SlideShowViewerActivity.class.getName(),
		com.selvoro.inapp.imagefaker.StartActivity.class.getName(),
		com.selvoro.inapp.textviewer.TextViewerMenuActivity.class.getName(),
		com.selvoro.inapp.funnysounds.FunnySoundsActivity.class.getName(),
		com.selvoro.inapp.sticker.StickerActivity.class.getName(),
		TubeOverviewActivity.class.getName(),
	};

	/**
	 * Each extra is a key and a value; positions 12, 13 and 15 set "ExtraCategory" to knowledge,
	 * Space1 and jokes.
	 */
	public static final String[][] INTENT_EXTRA_POOL = {
		NO_EXTRA, NO_EXTRA, NO_EXTRA, NO_EXTRA, NO_EXTRA, NO_EXTRA, NO_EXTRA, NO_EXTRA, NO_EXTRA,
		NO_EXTRA, NO_EXTRA, NO_EXTRA,
		{"ExtraCategory", "knowledge"},
		{"ExtraCategory", "Space1"},
		NO_EXTRA,
		{"ExtraCategory", "jokes"},
		NO_EXTRA, NO_EXTRA, NO_EXTRA,
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hub);
		// ToolbarGame, built on this activity, does the work; the instance is not kept.
		new ToolbarGame(this);
	}
}
