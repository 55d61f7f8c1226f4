/*
 * Stand-in for the mini-games of the start map that are not part of this app: the shared body.
 * The screen shows the game's name and the category it was opened with.
 */
package com.selvoro.inapp;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public abstract class GameStandIn extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView textView = new TextView(this);
		String category = getIntent().getStringExtra("ExtraCategory");
		textView.setText(getClass().getName() + (category != null ? "\nExtraCategory: " + category : ""));
		setContentView(textView);
	}
}
