/*
 * Drives the main screen of the talking character: onCreate builds the frame animation, sound
 * pool, vibration, voice, piano panel and ad views, the lifecycle methods start, pause and release
 * them, and the back key may go through a quit dialog. Touches, piano keys, new intents and voice
 * callbacks all end in playAnimation. It stops the running voice, vibration and sounds, then
 * starts the new animation's voice step, sound, vibration and frames. Finished animations chain
 * on: a random one after the wait animation, and the wait animation after any other. Voice events
 * switch between the listen, talk and wait animations.
 */
package com.selvoro.talking;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selvoro.marketing.Ad;
import com.selvoro.marketing.AppList;
import com.selvoro.marketing.AppSpot;
import com.selvoro.marketing.AppSpotIntern;
import com.selvoro.marketing.Postad;
import com.selvoro.marketing.Rating;
import com.selvoro.marketing.TubeOverviewActivity;
import com.selvoro.marketing.UserInfos;
import com.selvoro.marketing.VideoAd;
import com.selvoro.marketing.VideoSpot;
import com.selvoro.settings.MyApplication;
import com.selvoro.talking.baum.TalkingDonaldDonkey.R;

import java.util.Random;

public class MainActivity extends Activity implements View.OnClickListener, View.OnTouchListener, Voice.OnVoiceListener {
	// Members
	private FrameAnimation frameAnimation;
	private SoundPool soundPool;
	private Vibration vibration;
	private Voice voice;
	private VideoSpot videoSpot;
	private AppSpotIntern appSpotIntern;
	/**
	 * Slot 0 is filled only when ads are enabled, and slot 1 only when no internal spot is
	 * available, so the lifecycle loops skip null entries.
	 */
	private AppSpot[] appSpots = new AppSpot[2];
	private Ad ad;
	private ToolbarGame toolbarGame;
	
	private MediaPlayer mediaPlayer = new MediaPlayer();
	
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
    // Initialisierung
    frameAnimation = new FrameAnimation(this, (ImageView)findViewById(R.id.ImageViewMainAnimation), "main");
    frameAnimation.setOnFrameAnimationListener(new FrameAnimation.OnFrameAnimationListener() {
			public void onSlide(int slide) {
				
			}

			public void onAnimationFinish(int animation) {
				if (Animations.ANIMATION_WAIT == animation) {
					// The wait animation acts as the idle state: when it ends a random one from
					// ANIMATION_RANDOM follows, and when any other ends the screen returns to it.
					playAnimation(Animations.ANIMATION_RANDOM[new Random().nextInt(Animations.ANIMATION_RANDOM.length)], 1, false);
				} else {
					playAnimation(Animations.ANIMATION_WAIT, 1, false);
				}
			}

			public void onResourceLoaded() {
				
			}
    });
    frameAnimation.loadResource();

     // With a single id and count, sound index n is the raw resource named ANIMATION_ID followed
     // by n (or ANIMATION_ID alone if the count is 1), so soundPool.play can take the animation
     // number directly; loading runs on a background thread, so plays before an index is loaded
     // are skipped.
     soundPool = new SoundPool(this, 1, new String[]{Animations.ANIMATION_ID}, new int[]{Animations.ANIMATION_COUNT});
     vibration = new Vibration(this);
 
     ImageView imageViewAppList = (ImageView)findViewById(R.id.ImageViewMainAppList);
     if (MyApplication.Ads) {
    	 imageViewAppList.setImageResource(com.selvoro.inapp.ape.R.drawable.applist);
    	 imageViewAppList.setOnClickListener(this);
     }
      
     Background.setResource((ImageView)findViewById(R.id.ImageViewMainBackground), R.drawable.background);
     
    voice = new Voice(this, (ImageView)findViewById(R.id.ImageViewTalk));
    // Passes -1 when the launching intent carries no "auto" extra.
    voice.setAmplitudeLimitAutomatically(this.getIntent().getIntExtra("auto", -1));
    
    // Benutzereinstellungen
    findViewById(R.id.ImageViewMainPreferences).setOnClickListener(this);
    
    // Klaviatur
    Piano piano = new Piano(this, (LinearLayout)findViewById(R.id.LinearLayoutMainPiano), (ImageView)findViewById(R.id.ImageViewMainPiano));
    piano.setOnPianoListener(new Piano.OnPianoListener() {
			public void onClick(int animation) {
				playAnimation(animation, 1, false);
			}
    });

     
    // GameHub
    findViewById(R.id.ImageViewMainGameHub).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(v.getContext(), Hub.class));
			}
    });
    
    // Event setzen
    for (int i = 1; i < 99; i++) {
    	int viewId = getResources().getIdentifier("ViewMainTouch" + i, "id", getPackageName());
    	if (viewId == 0) {
    		break;
    	} else {
    		findViewById(viewId).setOnTouchListener(this);
    	}
    }
    
    for (int i = 1; i < 99; i++) {
    	int viewId = getResources().getIdentifier("ImageViewMainTouchIcon" + i, "id", getPackageName());
    	if (viewId == 0) {
    		break;
    	} else {
    		findViewById(viewId).setOnTouchListener(this);
    	}
    }
    
    // Ad
		ad = new Ad(this, (LinearLayout)findViewById(R.id.LinearLayoutMainAd));

    // VideoSpot
		videoSpot = new VideoSpot((ImageView)findViewById(R.id.ImageViewMainVideoList));
		
		// AppSpot
   	if (MyApplication.Ads) {
   		String callBy = "TalkingMain1";
   		appSpots[0] = new AppSpot(this, (ImageView)findViewById(R.id.ImageViewMainAppSpot), callBy);
   	}
   	
   	ImageView imageViewAppSpotIntern = (ImageView)findViewById(R.id.ImageViewMainAppSpotIntern);
   	if (MyApplication.Ads) {
   		String callBy = "TalkingMain2";
   		
   		// The internal spot takes precedence; otherwise slot 1 puts a regular AppSpot in the same
   		// image view.
   		if (AppSpotIntern.isAvailable(this)) {
   			appSpotIntern = new AppSpotIntern(this, imageViewAppSpotIntern, callBy);
   		} else {
   			appSpots[1] = new AppSpot(this, imageViewAppSpotIntern, callBy);
   		}
   	} else {
   		imageViewAppSpotIntern.setVisibility(View.GONE);
   	}
    
   	// ToolbarGame
   	toolbarGame = new ToolbarGame(this);
    
		// Bildschirm immer an
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// Media Volume Lautstärke
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}
	
	public void onStart() {
		super.onStart();
		
		// VideoSpot
		videoSpot.start();
		
		// Ad
		ad.start(Ad.DELAY_DEFAULT);
		
		// AppSpot
		for (AppSpot appSpot: appSpots) {
    	if (appSpot != null) appSpot.start(AppSpot.DELAY_DEFAULT);	
		}
		
		if (appSpotIntern != null) appSpotIntern.start(AppSpot.DELAY_DEFAULT);
		
		// Check volume
		checkVolume();
		
		toolbarGame.scrollBottomAndTop();
	}
	
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Animation
		int animation = intent.getIntExtra(Animations.EXTRA_ANIMATION, Animations.NO_ANIMATION);
		if (animation == Animations.NO_ANIMATION) {
			playAnimation(Animations.ANIMATION_RANDOM[new Random().nextInt(Animations.ANIMATION_RANDOM.length)], 1, false);
		} else {
			playAnimation(animation, 1, false);
		}
	}
	
	protected void onResume() {
		super.onResume();
		
		// Nothing is playing after onPause stopped the animation; the start animation restarts the
		// loop.
		if (frameAnimation.currentAnimation() == Animations.NO_ANIMATION) {
			playAnimation(Animations.ANIMATION_START, 1, false);
		}
		
		// Voice
		voice.readPreferences();
		voice.setRandom(true);
		// Attached here and removed in onPause, so voice callbacks only drive animations while the
		// activity is in the foreground.
		voice.setOnVoiceListener(this);

		// Vibration
		vibration.readPreferences();
		
		// Ad
		ad.resume();
	}
	
	protected void onPause() {
		super.onPause();
		
		frameAnimation.stop();
		// Removing the listener first keeps any callback raised while stopping from starting a new
		// animation during pause.
		voice.setOnVoiceListener(null);
		
		voice.stop();
		
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		soundPool.stop();
		
		vibration.stop();
		
		ad.pause();
	}
	
	public void onStop() {
		super.onStop();
		
		// Ad
		ad.stop();
		
		// AppSpot
		for (AppSpot appSpot: appSpots) {
    	if (appSpot != null) appSpot.stop();	
		}
		
		if (appSpotIntern != null) appSpotIntern.stop();
	}
	
	public void onDestroy() {
		super.onDestroy();
		
		mediaPlayer.release();
		soundPool.release();
		voice.release();
		
		ad.destroy(false);
	}
	
	@Override
	public void onBackPressed() {
		// With ads enabled the back key opens a dialog with three choices: quit through checkout,
		// run the Quit task and stay, or just close the dialog; otherwise default back handling
		// applies.
		if (MyApplication.Ads) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.all_quit_title);
			builder.setMessage(R.string.all_quit_text);
			
			builder.setPositiveButton(R.string.all_quit_btn_positive, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					checkout();
				}
			});
	
			builder.setNeutralButton(R.string.all_quit_btn_neutral, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Runs the Quit task with a URL and a query string built from UserInfos, then
					// cancels the dialog so the activity stays open.
					new Quit(MainActivity.this, false).execute(new String[]{"http://quit.android.example/android/ad/quit/more_apps.pl", "pl=y&" + UserInfos.UserParams(MainActivity.this)});
					
					dialog.cancel();
				}
			});
	
			builder.setNegativeButton(R.string.all_quit_btn_negative, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
	
			AlertDialog alert = builder.create();
			alert.show();			
		} else {
			super.onBackPressed();
		}
	}
	
	private void checkVolume() {
		AudioManager audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
		// Warns when the music stream volume index is 0 or 1; checked on every onStart.
		if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) < 2) {
			Toast.makeText(this, R.string.toast_volume_increase, Toast.LENGTH_LONG).show();		
		}
	}
	
	private void playAnimation(int animation, int repeats, boolean soundLoop) {
		// Vorherige Animation sicher stoppen
		stopAnimation(animation);
		
		// Mikro zuschalten bei Wait-Animation
		if (Animations.isWaitAnimation(animation)) {
			// Each entry into the wait animation calls voice.listen(false), so the idle state is
			// also the listening state.
			voice.listen(false);
		}
		// Voice Ausgabe bei jeder talking-Animation, ausser bei einer Listen-Animation
		else if (!Animations.isListenAnimation(animation) && Animations.isTalkAnimation(animation)) {
			// Talk animations replay the last voice id at the first output frequency; listen
			// animations are excluded even when they also count as talk animations.
			voice.play(voice.getLastVoiceID(), Voice.AUDIO_FREQUENCY_OUT[0], 0);
		}
		
		// Sound
		soundPool.play(animation, soundLoop);
		
		// Vibration
		vibration.vibrate(animation);

		// Frame-Animation
		frameAnimation.play(animation, repeats);
	}
	
	private void stopAnimation(int animation) {
		// Voice is left running when the next animation is a listen or talk one, so switching to
		// those does not cut off recording or playback in progress; vibration, the media player
		// and pooled sounds are stopped on every call.
		if (!Animations.isListenAnimation(animation) && !Animations.isTalkAnimation(animation)) {
			voice.stop();
		}
		
		vibration.stop();
		
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		
		soundPool.stop();
	}
	
	private void checkout() {
		SharedPreferences settings = getSharedPreferences(getPackageName() + "_preferences", MODE_PRIVATE);
		// ShowRating defaults to true, so the first confirmed quit opens Rating and clears the
		// flag; every later one opens Postad, and the activity finishes in both cases.
		if (settings.getBoolean("ShowRating", true)) {
			Intent i = new Intent(this, Rating.class);
			startActivity(i);

			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("ShowRating", false);
			editor.commit();
		} else {
			startActivity(new Intent(this, Postad.class));
		}
		
		finish();
	}

	//
	// Listeners
	//
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Tag 99 opens the video ad screen; any other tag is the animation number, e.g. tag
			// "5" plays animation 5.
			int i = Integer.valueOf(v.getTag().toString());
			if (i == 99) {
				Intent intent = new Intent(this, VideoAd.class);
    		intent.putExtra(VideoAd.EXTRA_ACTIVITY_TARGET, TubeOverviewActivity.class.getName());
    		startActivity(intent);
			} else { 
				playAnimation(i, 1, false);
			}
		}
		
		// Returning true for every action consumes the whole gesture, and only ACTION_DOWN
		// triggers, so holding or moving a finger does not replay.
		return true;
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ImageViewMainAppList:
				Intent intent = new Intent(this, AppList.class);
				intent.putExtra("CallBy", "Talking");
				startActivity(intent);
			break;
			
			case R.id.ImageViewMainPreferences:
				startActivity(new Intent(this, UserPreferencesActivity.class));
			break;
		}
	}

	// Voice Listener
	public void OnPlayStart(int sequence) {

	}

	/**
	 * When voice playback ends the character returns to the idle wait animation.
	 */
	public void OnPlayStop(int sequence) {
		playAnimation(Animations.ANIMATION_WAIT, 1, false);
	}
	
	public void OnRecordStart() {
		// Recording start shows the first listen animation, with repeats -1 instead of the 1 used
		// elsewhere.
		playAnimation(Animations.ANIMATION_LISTEN[0], -1, false);
	}

	public void OnRecordStop() {
		// Recording end switches to the first talk animation; if that is not also a listen
		// animation, playAnimation replays the last recording, whose end reaches OnPlayStop and
		// the wait animation.
		playAnimation(Animations.ANIMATION_TALK[0], -1, false);
	}

	public void OnError() {
		// Errors fall back to the wait animation, which calls voice.listen again.
		playAnimation(Animations.ANIMATION_WAIT, 1, false);
	}
}
