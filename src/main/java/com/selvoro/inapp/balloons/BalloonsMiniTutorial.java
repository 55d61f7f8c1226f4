/*
 * Plays a short demonstration over the game screen: a hand rises to a balloon, the balloon
 * vanishes with a pop, and the hand fades out. runTutorial starts the slide, and the slide's end
 * listener calls animationEnd. The fade's end listener then hides the hand and frees the sound
 * pool, so each run owns its pool and the pool is gone afterwards. The constructor must run after
 * the activity's layout is set, since it looks up both views there.
 */
package com.selvoro.inapp.balloons;

import android.app.Activity;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

public class BalloonsMiniTutorial {

   private Activity activity;
   private int pop;
   private SoundPool sp;
   private ImageView balloon;
   private ImageView hand;
   private DisplayMetrics dm;

   public BalloonsMiniTutorial(Activity activity)
   {
      this.activity = activity;
      this.dm = new DisplayMetrics();
      activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
	   balloon = (ImageView)activity.findViewById(R.id.img_tutorialBalloon);
      hand = (ImageView)activity.findViewById(R.id.img_tutorialHand);
   }

   public void runTutorial()
   {
      // Creates a one-stream pool of its own, separate from the game's pool, holding only the pop
      // sound.
      sp = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
      pop = sp.load(activity, R.raw.pop_balloons, 1);
      balloon.setVisibility(View.VISIBLE);
      hand.setVisibility(View.VISIBLE);
    	// The vertical offset starts one screen height below and ends at 0, so the hand rises into
    	// place over 1.5 s.
    	TranslateAnimation ani = new TranslateAnimation(hand.getX(), hand.getX(), dm.heightPixels, 0 );
		  ani.setDuration(1500);
      ani.setAnimationListener(new Animation.AnimationListener() 
      {
          public void onAnimationStart(Animation animation) {}              
          public void onAnimationEnd(Animation animation)
          {
        	   animationEnd();
          }

          @Override
          public void onAnimationRepeat(Animation animation) {
          }                
      });
      hand.startAnimation(ani);      
   }

   /**
    * Runs when the hand arrives. It pops the balloon and fades the hand from full to zero opacity
    * over 2 s, slowing toward the end.
    */
   private void animationEnd()
	{

      balloon.setVisibility(View.GONE);
      sp.play(pop, 1, 1, 1, 0, 1);

		AlphaAnimation ani = new AlphaAnimation(1f, 0f);
      ani.setInterpolator(new DecelerateInterpolator());
		ani.setDuration(2000);
      ani.setAnimationListener(new Animation.AnimationListener() 
      {
          public void onAnimationStart(Animation animation) {}              
          public void onAnimationEnd(Animation animation)
          {
              hand.setVisibility(View.GONE);
              // After release the field is null, so a further run needs runTutorial to build a new
              // pool before any sound can play.
              sp.release();
              sp = null;
          }

          @Override
          public void onAnimationRepeat(Animation animation) {
          }                
      });
      hand.startAnimation(ani);      
	}

}
