/*
 * Shows and hides a keyboard panel that slides up from the bottom, and turns key presses into
 * animation numbers for a listener. Each click on the toggle image flips isShowing, and setStatus
 * then swaps the icon and slides the panel in or out. The eight first-row key views send 11 to 18.
 * The twelve second-row views send 19 to 24 in pairs, so two adjacent views act as one key.
 */
package com.selvoro.talking;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvoro.talking.baum.TalkingDonaldDonkey.R;

public class Piano implements View.OnClickListener, View.OnTouchListener {
	public interface OnPianoListener {
		void onClick(int type);
	}
	
	private Activity activity;
	private LinearLayout linearLayout;
	private ImageView imageView;
	/**
	 * Starts false, and the constructor does not call setStatus, so the panel's first visibility
	 * and icon come from the layout; the first click shows the panel.
	 */
	private boolean isShowing = false;
	private OnPianoListener onPianoListener;
	
	public Piano(Activity activity, LinearLayout linearLayout, ImageView imageView) {
		this.activity = activity;
		this.linearLayout = linearLayout;
		this.imageView = imageView;
		
		activity.findViewById(R.id.ViewMainPiano1_1).setOnTouchListener(this);
		activity.findViewById(R.id.ViewMainPiano1_2).setOnTouchListener(this);
		activity.findViewById(R.id.ViewMainPiano1_3).setOnTouchListener(this);
		activity.findViewById(R.id.ViewMainPiano1_4).setOnTouchListener(this);
		activity.findViewById(R.id.ViewMainPiano1_5).setOnTouchListener(this);
		activity.findViewById(R.id.ViewMainPiano1_6).setOnTouchListener(this);
		activity.findViewById(R.id.ViewMainPiano1_7).setOnTouchListener(this);
		activity.findViewById(R.id.ViewMainPiano1_8).setOnTouchListener(this);
		
		activity.findViewById(R.id.ViewMainPiano2_3).setOnTouchListener(this);
		activity.findViewById(R.id.ViewMainPiano2_4).setOnTouchListener(this);
		activity.findViewById(R.id.ViewMainPiano2_6).setOnTouchListener(this);
		activity.findViewById(R.id.ViewMainPiano2_7).setOnTouchListener(this);
		activity.findViewById(R.id.ViewMainPiano2_12).setOnTouchListener(this);
		activity.findViewById(R.id.ViewMainPiano2_13).setOnTouchListener(this);
		activity.findViewById(R.id.ViewMainPiano2_15).setOnTouchListener(this);
		activity.findViewById(R.id.ViewMainPiano2_16).setOnTouchListener(this);
		activity.findViewById(R.id.ViewMainPiano2_18).setOnTouchListener(this);
		activity.findViewById(R.id.ViewMainPiano2_19).setOnTouchListener(this);
		activity.findViewById(R.id.ViewMainPiano2_23).setOnTouchListener(this);
		activity.findViewById(R.id.ViewMainPiano2_24).setOnTouchListener(this);
		
		imageView.setOnClickListener(this);
	}
	
	public void setStatus() {
		// While the panel is open the toggle shows the off drawable, and while it is closed it
		// shows the on drawable.
		if (isShowing) {
			imageView.setImageResource(R.drawable.icon_piano_off);
			linearLayout.setVisibility(View.VISIBLE);
			linearLayout.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.slide_in_bottom));
		} else {
			imageView.setImageResource(R.drawable.icon_piano_on);
			linearLayout.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.slide_out_bottom));
			linearLayout.setVisibility(View.GONE);
		}
	}
	
	public boolean isShowing() {
		return isShowing;
	}
	
	public void onClick(View view) {
		isShowing = !isShowing;
		setStatus();
	}
	
	public boolean onTouch(View v, MotionEvent event) {
		if (onPianoListener != null) {
			// Only ACTION_DOWN sends a number, so one press plays one animation; with no listener
			// set, touches are still consumed but ignored.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				switch (v.getId()) {
					case R.id.ViewMainPiano1_1: onPianoListener.onClick(11); break;
					case R.id.ViewMainPiano1_2: onPianoListener.onClick(12); break;
					case R.id.ViewMainPiano1_3: onPianoListener.onClick(13); break;
					case R.id.ViewMainPiano1_4: onPianoListener.onClick(14); break;
					case R.id.ViewMainPiano1_5: onPianoListener.onClick(15); break;
					case R.id.ViewMainPiano1_6: onPianoListener.onClick(16); break;
					case R.id.ViewMainPiano1_7: onPianoListener.onClick(17); break;
					case R.id.ViewMainPiano1_8: onPianoListener.onClick(18); break;
					
					// Paired views share a number: touching either ViewMainPiano2_3 or
					// ViewMainPiano2_4 sends 19.
					case R.id.ViewMainPiano2_3: onPianoListener.onClick(19); break;
					case R.id.ViewMainPiano2_4: onPianoListener.onClick(19); break;
					case R.id.ViewMainPiano2_6: onPianoListener.onClick(20); break;
					case R.id.ViewMainPiano2_7: onPianoListener.onClick(20); break;
					case R.id.ViewMainPiano2_12: onPianoListener.onClick(21); break;
					case R.id.ViewMainPiano2_13: onPianoListener.onClick(21); break;
					case R.id.ViewMainPiano2_15: onPianoListener.onClick(22); break;
					case R.id.ViewMainPiano2_16: onPianoListener.onClick(22); break;
					case R.id.ViewMainPiano2_18: onPianoListener.onClick(23); break;
					case R.id.ViewMainPiano2_19: onPianoListener.onClick(23); break;
					case R.id.ViewMainPiano2_23: onPianoListener.onClick(24); break;
					case R.id.ViewMainPiano2_24: onPianoListener.onClick(24); break;
				}
			}
		}
		
		return true;
	}
	
	/**
	 * May be replaced at any time; onTouch checks for null before each call.
	 */
	public void setOnPianoListener(OnPianoListener onPianoListener) {
		this.onPianoListener = onPianoListener;
	}
}
