/*
 * Runs a balloon-popping guessing game. One of twenty balloons is secretly chosen, and each tap
 * hides a balloon. The player wins by tapping the chosen one before six misses are used up.
 * onCreate picks a layout by device size, loads three sounds into one SoundPool, deals a round
 * through resetGame, plays the hand tutorial and attaches an Ad that follows the activity
 * lifecycle. Taps arrive through onBalloonClick and onButtonClick, so the layout's views must
 * carry tags holding two-digit balloon numbers or the words back and new. Round state lives in
 * gameActive, targetBalloon and burstsLeft; resetGame sets it and endGame freezes it.
 */
package com.selvoro.inapp.balloons;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvoro.marketing.Ad;
import com.selvoro.marketing.VideoAd;
import com.selvoro.util.Device;

import java.util.Random;

public class BalloonsActivity extends Activity {

	/**
	 * Number of balloon drawables, named balloon01 to balloon07. It must stay at 9 or below
	 * because the name is built as a fixed 0 followed by a single digit.
	 */
	static final int COLORS = 7;
	/**
	 * Count of balloon views, img_balloon01 to img_balloon20, that resetGame walks through.
	 */
	static final int BALLOONS = 20;
	/**
	 * Number of wrong taps allowed before the round is lost.
	 */
	static final int TRIES = 6;
	

    DisplayMetrics dm;
    Random rnd;
    Ad ad;
	/**
	 * Becomes false once a round ends, so later balloon taps are ignored until resetGame runs.
	 */
	boolean gameActive;
	/**
	 * Sound ids returned by SoundPool.load: index 0 is the pop, 1 is the win sound and 2 is the
	 * lose sound.
	 */
	int[] sounds;
	int targetBalloon;
	int burstsLeft;
    SoundPool sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        if (Device.isTablet(this)) {
            setContentView(R.layout.balloons_tablet);        	
        } else {
            setContentView(R.layout.balloons_main);
        }

        this.dm = new DisplayMetrics();
        // The screen height from these metrics sets how far the end image slides up from below.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        rnd = new Random();
        rnd.setSeed(System.currentTimeMillis());
        

    	sounds = new int[3];
	    // Up to three streams can play at once, so a pop can overlap the win or lose sound.
	    sp = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
	    sounds[0] = sp.load(this, R.raw.pop_balloons, 1); 
	    sounds[1] = sp.load(this, R.raw.win_haf, 1);
	    sounds[2] = sp.load(this, R.raw.lose_haf, 1);
        
	    resetGame();
	    
	    // run mini-tutorial
	    BalloonsMiniTutorial tutorial = new BalloonsMiniTutorial(this);
	    tutorial.runTutorial();

	    // start ads
		ad = new Ad(this, (LinearLayout)this.findViewById(R.id.LinearLayoutMainAd));		
    }

    
	/*
	 * Handle the activity life-cycle by passing to Ad.
	 */
    @Override
    public void onStart() 
    {
        super.onStart();			
        ad.start(Ad.DELAY_DEFAULT);
    }
    @Override
    protected void onResume() {
    
        super.onResume();
        ad.resume();
    }
    @Override
    protected void onPause() {
    
        super.onPause();
        ad.pause();
    }
    @Override
    public void onStop() {
    
        super.onStop();
        ad.stop();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        ad.destroy(false);
        // The pool is released after the ad is torn down; no sound can be played after this.
        sp.release();
    }

    public void onBalloonClick(View v) 
    {
        if (gameActive)
        {
            sp.play(sounds[0], 1, 1, 1, 0, 1);
            // The tapped balloon is hidden first, even when it is the target; on a win endGame
            // shows it again with the target image.
            toggleBalloon(v.getTag().toString(), false);
            // The tag is two-digit text such as "05", which parses to 5 so it can match
            // targetBalloon.
            if (targetBalloon == Integer.parseInt(v.getTag().toString()))
            {
                endGame(true, v);            
            }
            
            else
            {
                // Only misses spend tries. With TRIES at 6, the sixth wrong tap brings burstsLeft
                // to 0 and loses the round.
                burstsLeft--;
                if (burstsLeft <=0)
                {
                    endGame(false, null);
                }
            }
    	}
    }
    
    public void onButtonClick(View v) 
    {
        if (v.getTag().toString().equals("back"))
        {        
            finish();            
        }
        else if (v.getTag().toString().equals("new"))
        {
            // Starts the video ad activity and deals a fresh round underneath it.
            showInterstitial();
            resetGame();
        }
    }
	   

	private void resetGame()
	{
		findViewById(R.id.img_end).setVisibility(View.GONE);
		// The target is a balloon number drawn at random starting from 1, compared later with the
		// tag parsed as an integer.
		this.targetBalloon = rnd.nextInt(BALLOONS - 1) + 1;
        this.gameActive = true;
        this.burstsLeft = TRIES;
		for (int i = 0; i < BALLOONS; i++)
		{
			// Each of the 20 balloons gets a random one of the COLORS images balloon01..balloon07.
			int imgId = getResources().getIdentifier("balloon0" + String.valueOf(rnd.nextInt(COLORS) + 1),
					                              "drawable", getPackageName());
			// Pads the index to two digits: i = 4 gives img_balloon05 and i = 14 gives
			// img_balloon15.
			int viewId = getResources().getIdentifier("img_balloon" + 
	                   (i + 1 < 10 ? "0" + (i + 1) : i + 1), 
	                   "id", getPackageName());
			ImageView img = (ImageView)this.findViewById(viewId);
			// Setting the image also replaces a target drawable left on a balloon by the previous
			// win.
			img.setImageResource(imgId);
			String s = String.valueOf(i + 1);
			// Uses the same two-digit padding as the view id, because toggleBalloon builds the
			// view name from this string.
			if (i < 9)
			{
				s = "0" + s; 
			}
			toggleBalloon(s, true);
		}
	}
	
	/**
	 * Finds img_balloon plus the two-digit number and either shows it or makes it INVISIBLE.
	 * INVISIBLE keeps the view's space in the layout, so the other balloons do not shift.
	 */
	private void toggleBalloon(String balloonNumber, boolean active)
	{
	   int id = this.getResources().getIdentifier("img_balloon" + 
	      balloonNumber, 
	      "id", this.getPackageName());
	   ImageView img = (ImageView)this.findViewById(id);
	   if (active)
	   {
		   img.setVisibility(View.VISIBLE);
	   }
	   else
	   {
		   img.setVisibility(View.INVISIBLE);		   
	   }
	}

	
	private void showInterstitial()
	{
		Intent intent = new Intent(this, VideoAd.class);
		intent.putExtra(VideoAd.EXTRA_ACTIVITY_TARGET, "*TERMINATE*");
		this.startActivity(intent);
	}

	/**
	 * Stops play and, on a win, marks the tapped balloon with the target image. Then slides the
	 * win or lose picture up from below the screen over 500 ms, with its sound.
	 */
	private void endGame(final boolean win, View viewUndraw)
	{
        this.gameActive = false;
        if (viewUndraw != null && win)
        {
        	int id = this.getResources().getIdentifier("img_balloon" + viewUndraw.getTag(), "id", this.getPackageName());
        	ImageView img = (ImageView)this.findViewById(id);
        	img.setImageResource(R.drawable.target);
        	img.setVisibility(View.VISIBLE);        	
        }
        
        ImageView endImg = (ImageView)this.findViewById(R.id.img_end);
    	// The Y offset runs from a full screen height down to 0, so the image rises from
    	// off-screen to its layout position.
    	TranslateAnimation ani = new TranslateAnimation(0, 0, dm.heightPixels, 0 );
		ani.setDuration(500);
        ani.setAnimationListener(new Animation.AnimationListener() 
        {
            public void onAnimationStart(Animation animation)
            {
            	// The sound starts together with the slide, not when it ends.
            	if (win)
            	{
            		sp.play(sounds[1], 1, 1, 1, 0, 1);            		
            	}
            	else
            	{
            		sp.play(sounds[2], 1, 1, 1, 0, 1);            		
            	}
            }
            public void onAnimationRepeat(Animation animation) {}            
            public void onAnimationEnd(Animation animation) {}                
        });
        if (win)
        {
        	endImg.setImageResource(R.drawable.win_balloons);        
        }
        else
        {
        	endImg.setImageResource(R.drawable.lose_balloons);        
        }
        endImg.startAnimation(ani);
        endImg.setVisibility(View.VISIBLE);           
	}

}
