package com.selvoro.talking;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selvoro.api.GoogleAnalytics;
import com.selvoro.marketing.Ad;
import com.selvoro.marketing.AdSelect;
import com.selvoro.marketing.Postad;
import com.selvoro.marketing.Pread;
import com.selvoro.marketing.Rating;
import com.selvoro.marketing.UserInfos;
import com.selvoro.marketing.VideoAd;
import com.selvoro.marketing.VideoInit;
import com.selvoro.settings.MyApplication;
import com.selvoro.talking.baum.TalkingDonaldDonkey.R;
import com.selvoro.util.ServerComm;

/**
 * Start Activity for the app. Shows the main menu map with its game and group buttons,
 * the center animation leading to the main screen, a banner ad and background music.
 */
public class StartActivity1 extends Activity {

    // Server endpoint for usage reports
    private static final String SERVER_URL = "https://android.app-server.example/android/ad/pread/a.pl";

    // The main menu of the game and related controls.
    private StartMap menu;
    private FrameAnimation frameAnimation;
    private ImageView menuButtons[];
    private ImageView submenuButton[];
    private boolean mainMenuDisabled = false;
    
    // Ads and Monitoring
    private Ad ad;
    
    // Sound effects to play when touching a button or to accompany the appear of a new item.
    private MediaPlayer mp;
	private SoundPool sp;
	private int sounds[];
	
	/**
	 * Called when the activity is first created. Loads the belonging layout file
	 * and activates the start animation.
	 */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start1);      
        
		// Background music which is continuously looped
		mp = MediaPlayer.create(this, R.raw.background_sound);
        mp.setLooping(true);
        
        // Sound Effects
    	sounds = new int[2];
		// At most 16 sounds can play at once, all on the music stream.
		sp = new SoundPool(16, AudioManager.STREAM_MUSIC, 0);
        // The returned IDs are the keys for sp.play; index 0 is the button touch, index 1 the
        // submenu appearance.
        sounds[0] = sp.load(this, R.raw.touch_start_game, 1);
        sounds[1] = sp.load(this, R.raw.touch_multiple_buttons_appear, 1);

        // Initialize the game's main menu.
        menu = new StartMap(this);
        
        // Populate the main menu, but first wait for the view to be laid out.
        final RelativeLayout layout = (RelativeLayout) findViewById(R.id.lay_startscreen);
        // Width and height read in populateMap and setCenterAnimation are zero until the first
        // layout pass.
        final ViewTreeObserver vto = layout.getViewTreeObserver();
    	vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
    	    @Override
    	    public void onGlobalLayout() {  
    	    	populateMap();
    	    	setCenterAnimation();
		    	// Removed after the first pass so the buttons are not added again on later
		    	// layouts.
		    	layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    	    }
    	});
    	
    	// Start the frame animation
    	frameAnimation = new FrameAnimation(this, (ImageView) findViewById(R.id.img_anim), "start");
    	frameAnimation.loadResource();
    	
    	// Cache ads in the background.
	    AdSelect ads = new AdSelect(this);
        ads.createCache();

        findViewById(R.id.ImageViewMainPreferences).setOnClickListener(new View.OnClickListener() {       

			@Override
			public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), UserPreferencesActivity.class);
                startActivity(intent);
			}
        
        });
        
        // Create the banner ad.
    	ad = new Ad(this, (LinearLayout)findViewById(R.id.lay_startad));

    	// Show video
    	if (MyApplication.Ads) {
	    	Intent intentVideo = new Intent(this, Pread.class);
	    	// Request code 1 is matched in onActivityResult to initialize the video ads.
	    	startActivityForResult(intentVideo, 1);
    	}
    }

    /**
	 * Called if the activity is started. Devices below API 16 are redirected to the
	 * legacy start activity. Starts the ad and the analytics tracking.
	 */
    @Override
    public void onStart() {
    	super.onStart();

        // Below API 16 the activity is replaced, but the ad and analytics below still start before
        // finish takes effect.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
        	startActivity(new Intent(this, StartActivity.class));
        	finish();
        }

		// Start first
		ad.start(Ad.DELAY_DEFAULT);

    	// Announce start to Google analytics
    	GoogleAnalytics.activityStart(this);
    }
    
    /**
	 * Overwritten method to start new controls and animations as the counterpart
	 * that shuts them down.
	 */
    @Override
    protected void onResume() {
    	super.onResume();

    	// Start the music
        mp.start();

        // Re-fire the ad
    	if (MyApplication.Ads) {
	        // Continue the frame animation.
	        if (frameAnimation != null) {
	        	// The frame animation is restarted only when ads are enabled, but onPause stops it
	        	// under the same condition.
	        	frameAnimation.play(0, -1);
	        }
	        ad.resume();
    	}
    }
    
    /**
     * Callback to pause all activities of this activity.
     */
    @Override
    protected void onPause() {
    	super.onPause();
    	
    	// Pause the music
        mp.pause();

    	// Pause the ad
    	if (MyApplication.Ads) {
	        // Pause the frame animation.
	        frameAnimation.stop();
			ad.pause();
    	}
    }
    
	/**
	 * Called when this activity is no longer visible to the user. We call onStop() 
	 * on the analytics interface to complete the analytics tracking.
	 */
    @Override
    public void onStop() {
    	super.onStop();
    	
    	ad.stop();
    	GoogleAnalytics.activityStop(this);
    }

	/**
	 * Releases all resources which are to be destroyed,
	 * particularly the media player and the sound pool.
	 */
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	mp.release();
    	if (sp != null) sp.release();
    	if (MyApplication.Ads && ad != null) {
    		ad.destroy(true);
    	}
    }
    
    /**
     * Initializes the video ads once the Pread activity returns.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Reached for every returned activity, whatever its request code.
    	logMessage("Flag 1");
    	
    	switch(requestCode) {
    	case 1:
    		logMessage("Flag 2");
    		VideoInit.getInstance(this);
    		logMessage("Flag 3");
    		break;
    	}
    }
    
    /**
     * Places the main menu option buttons on the map, scaled from a 640x960 reference layout.
     */
    private void populateMap() {
    	FrameLayout layout = (FrameLayout)findViewById(R.id.lay_startmap);
    	StartMap.Item options[] = menu.getOptionsByGroup(0);
    	// Sizes come from a 640x960 reference; on a 1080-wide map the button is 1080*152/640 = 256
    	// px.
    	int bWidth = ((layout.getWidth() * 152) / StartMap.SCREEN_WIDTH);
    	int bHeight = ((layout.getHeight() * 190) / StartMap.SCREEN_HEIGHT);
    	menuButtons = new ImageView[options.length];
    	
    	for (int i=0; i<options.length; i++) {
    		menuButtons[i] = new ImageView(this);
    		menuButtons[i].setImageResource(options[i].getImageId());
    		menuButtons[i].setTag(options[i].getName());
    		
        	FrameLayout.LayoutParams curParams = new FrameLayout.LayoutParams(bWidth, bHeight);
        	// Integer math divides last so precision is kept; x=320 on a 1080-wide map gives a 540
        	// px margin.
        	curParams.leftMargin = (layout.getWidth() * options[i].getX()) / StartMap.SCREEN_WIDTH;
        	curParams.topMargin = (layout.getHeight() * options[i].getY()) / StartMap.SCREEN_HEIGHT;
        	menuButtons[i].setLayoutParams(curParams);

        	menuButtons[i].setOnClickListener(new View.OnClickListener() {

				@Override
    			public void onClick(View v) {
    				
					if (!mainMenuDisabled) {
	    				// The tag holds the item name, which is the only link back to the menu
	    				// data.
	    				StartMap.Item item = menu.getOptionsByName(v.getTag().toString());
	    				if (item.getGroupHolder()) {
	    		    		launchGroup(item);
	    				} else {
	    		    		launchGame(item);
	    				}				
					}
        			
        		}		        		
        	});

        	layout.addView(menuButtons[i]);
        	menuButtons[i].startAnimation(locatorBouncing(menuButtons[i]));
    	}
    }
    
    /**
     * Positions the center animation on the map and lets it open the main screen.
     */
    private void setCenterAnimation() {
    	FrameLayout layout = (FrameLayout)findViewById(R.id.lay_startmap);
    	ImageView centerAni = (ImageView)findViewById(R.id.img_anim);
    	int bWidth = ((layout.getWidth() * 300) / StartMap.SCREEN_WIDTH);
    	int bHeight = ((layout.getHeight() * 380) / StartMap.SCREEN_HEIGHT);
		
    	FrameLayout.LayoutParams curParams = new FrameLayout.LayoutParams(bWidth, bHeight);
    	int marginXHalf = (layout.getWidth() - centerAni.getWidth()) / 2; 
    	// The extra 130 px is a fixed offset that does not scale with the layout.
    	int marginYHalf = ((layout.getHeight() - centerAni.getHeight()) / 2) + 130; 
    	curParams.leftMargin = marginXHalf;
    	curParams.topMargin = marginYHalf;
    	
    	centerAni.setLayoutParams(curParams);
	    centerAni.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!mainMenuDisabled) {
					launchMainScreen();
				}
			}		        		
	    	});
    	centerAni.startAnimation(locatorBouncing(centerAni));
	}
    
    /**
     * If a module show skill groups (submenus) as second layer this method triggers the menu cursor
     * to spin up in a circle animation to point to the available skills (submenu items). After selection,
     * the selected module is launched.
     * @param item The submenu which must be shown (a skill group)
     */
    private void launchGroup(StartMap.Item item) {
    	
    	// The group ID is the item name's last character, so it must end in a single digit or
    	// parseInt throws.
    	int groupId = Integer.parseInt(item.getName().substring(item.getName().length()-1));
    	StartMap.Item submenuItems[] = menu.getOptionsByGroup(groupId);

    	// Calculate circle segments in rad.
    	final double sector = (Math.PI * 2d) / submenuItems.length;
    	
    	// Create the submenu buttons.
    	submenuButton = new ImageView[submenuItems.length];
    	FrameLayout startLayout = (FrameLayout)findViewById(R.id.lay_startmap);
    	int buttonWidth = (startLayout.getWidth() * 160) / StartMap.SCREEN_WIDTH;
    	hideMainMenu(true);
    	final FrameLayout subMenuContainer = (FrameLayout)findViewById(R.id.lay_submenu);
    	
    	// Create and animation set to turn alle submenu options as one.
    	AnimationSet animSet = new AnimationSet(false);
    	// Create a menu cursor spin-in animation.
    	ScaleAnimation scaleAnim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, 
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
    	scaleAnim.setDuration(1100);
    	scaleAnim.setInterpolator(this, android.R.anim.accelerate_interpolator);
    	animSet.addAnimation(scaleAnim); 
    	// Create a menu cursor spin animation.
    	RotateAnimation rotateAnim = new RotateAnimation(1.0f, 360.0f, 
        		RotateAnimation.RELATIVE_TO_SELF, 0.5f,  RotateAnimation.RELATIVE_TO_SELF, 0.5f);
    	rotateAnim.setDuration(300);
    	// Repeat count 2 gives three turns, 900 ms in all, inside the 1100 ms scale-in.
    	rotateAnim.setRepeatCount(2);
		rotateAnim.setInterpolator(this, android.R.anim.linear_interpolator);
		animSet.addAnimation(rotateAnim);
    	
        for (int i=0; i<submenuItems.length; i++) {
        	
        	// Points on a circle of radius width/3; width/2.5 and height/2.5 offset the top-left
        	// corner, not the button centre.
        	double x = ((startLayout.getWidth()/3)*Math.cos(i*sector) + (startLayout.getWidth()/2.5));
        	double y = ((startLayout.getWidth()/3)*Math.sin(i*sector) + (startLayout.getHeight()/2.5));
        	submenuButton[i] = new ImageView(this);
        	submenuButton[i].setTag(submenuItems[i].getName());
        	submenuButton[i].setImageResource(submenuItems[i].getImageId());

        	FrameLayout.LayoutParams curParams = new FrameLayout.LayoutParams(buttonWidth, buttonWidth);
        	curParams.leftMargin = (int)x;
        	curParams.topMargin = (int)y;
        	submenuButton[i].setLayoutParams(curParams);

        	// Add an on-click-listener to launch a game if a user presses the option button.
        	submenuButton[i].setOnClickListener(new View.OnClickListener() {

				@Override
    			public void onClick(View v) {
    				StartMap.Item item = menu.getOptionsByName(v.getTag().toString());
    				launchGame(item);
    				
    	        	// Empty the submenu container.
    	        	for (int i=0; i<submenuButton.length; i++) {
    	        		subMenuContainer.removeView(submenuButton[i]);
    	        	}
    	        	// Cleared so onBackPressed only walks it while a submenu is shown.
    	        	submenuButton = null;
    	        	
    	        	// Show the main start menu.
    				hideMainMenu(false);
        		}		        		
        	});

        	subMenuContainer.addView(submenuButton[i]);
        }
        
        // Make sure the submenu appears on top of the main menu.
        startLayout.bringChildToFront(subMenuContainer);
        
        // Play the sound effect which accompanies the menu appear.
		sp.play(sounds[1], 1f, 1f, 1, 0, 1f);
        subMenuContainer.startAnimation(animSet);
        
        // Report intent to use a group.
        reportToServer(item.getName());
    }
    
    /**
     * Launches the selected game through the video ad activity.
     * @param item The item from the menu data array which will be launched.
     */
    private void launchGame(StartMap.Item item) {
    	// Play the sound effect
		sp.play(sounds[0], 1f, 1f, 1, 0, 1f);
    	
        Intent intentVideo = new Intent(this, VideoAd.class);
        intentVideo.putExtra(VideoAd.EXTRA_ACTIVITY_TARGET, item.getApk());
        
        String activityParams[] = item.getParams();
        
        if (activityParams != null) {
        	// Only the first key/value pair of the params array is passed.
        	intentVideo.putExtra(activityParams[0], activityParams[1]);
        }
        
        // Now start the selected game.
        startActivity(intentVideo);
        
        // Report the selected game.
        reportToServer(item.getName());
    }
    
    /**
     * Opens the main screen.
     */
    private void launchMainScreen() {

    	// Play the sound effect
        sp.play(sounds[0], 1f, 1f, 1, 0, 1f);

        Intent toMain = new Intent(this, MainActivity.class);
        startActivity(toMain);
        
        // Report the opening of the main screen.
        reportToServer("MainActivity");
	}
    
	/**
     * Blends the main menu out (true) or in. Also (un-)blends the center button either.
     * If the menu is hidden, the submenu is switches to visible.
     * @param blendAway True if the menu should blent away, false if it should appear again.
     */
    private void hideMainMenu(boolean blendAway) {
    	
    	final FrameLayout subMenuContainer = (FrameLayout)findViewById(R.id.lay_submenu);
    	final ImageView centerAni = ((ImageView)findViewById(R.id.img_anim));
    	AlphaAnimation alphaMenu;
    	
	    // menuButtons must already be filled by populateMap, otherwise this throws.
	    for (int i=0; i<menuButtons.length; i++) {
    		final int currentIndex=i;
	    	if (blendAway) {
		    	alphaMenu = new AlphaAnimation(1.0f, 0.0f);
	    	} else {
		    	alphaMenu = new AlphaAnimation(0.0f, 1.0f);
		    	alphaMenu.setAnimationListener(new Animation.AnimationListener() {
	
		    			@Override
		    			public void onAnimationStart(Animation animation) { }
		
		    			@Override
		    			public void onAnimationRepeat(Animation animation) { }
		
		    			@Override
		    			public void onAnimationEnd(Animation animation) {
    	    				// Bouncing restarts only after the fade-in, so the two animations do
    	    				// not replace each other mid-way.
    	    				menuButtons[currentIndex].startAnimation(locatorBouncing(menuButtons[currentIndex]));
		    			}
		    	});
	    	}
	    	alphaMenu.setDuration(300);
	    	alphaMenu.setFillAfter(true);
	    	menuButtons[i].startAnimation(alphaMenu);
	    }
	    
    	// Animate the center button and tweak (disable/enable) the submenu container too
    	if (blendAway) {		
    		subMenuContainer.setVisibility(View.VISIBLE);
    		centerAni.setVisibility(View.VISIBLE);
    		// Blocks main-menu and center clicks while the submenu is open; onBackPressed also
    		// uses it to close the submenu.
    		mainMenuDisabled = true;
        	alphaMenu = new AlphaAnimation(1.0f, 0.0f);
    	} else {
    		subMenuContainer.setVisibility(View.GONE);
    		centerAni.setVisibility(View.VISIBLE);
    		mainMenuDisabled = false;
	    	alphaMenu = new AlphaAnimation(0.0f, 1.0f);
	    	alphaMenu.setAnimationListener(new Animation.AnimationListener() {

		    		@Override
		    		public void onAnimationStart(Animation animation) { }

		    		@Override
		    		public void onAnimationRepeat(Animation animation) { }

		    		@Override
		    		public void onAnimationEnd(Animation animation) {
    	    			centerAni.startAnimation(locatorBouncing(centerAni));
		    		}
	    	});
    	}
    	
    	// Keeps the final alpha, so a faded-out center stays invisible until the fade-in.
    	alphaMenu.setFillAfter(true);
    	centerAni.startAnimation(alphaMenu);
    }
	    
    /**
	 * Shows the rating screen once, afterwards the post ad, and finishes the activity.
	 */
	private void checkout() {
	    // Same file and mode as the default shared preferences, so the settings screen sees this
	    // flag.
	    SharedPreferences p = this.getSharedPreferences(getPackageName() + "_preferences", MODE_PRIVATE);
	    // The rating screen is shown only on the first checkout; afterwards always the post ad.
	    if (p.getBoolean("ShowRating", true)) {
	        startActivity(new Intent(this, Rating.class));
            final SharedPreferences.Editor e = p.edit();
            e.putBoolean("ShowRating", false);
            e.commit();
	    } else {
	    	startActivity(new Intent(this, Postad.class));
	    }
        finish();
	}
	
	/**
	 * This method is called when the user presses the hard-key back-button on the device.
	 */
	@Override
	public void onBackPressed() {
		
		// If the submenu is visible and the back key is pressed, we simply hide the submenu.
    	if (mainMenuDisabled) {
    		
        	// Empty the submenu container.
    		FrameLayout subMenuContainer = (FrameLayout)findViewById(R.id.lay_submenu);
        	// Relies on submenuButton being non-null whenever mainMenuDisabled is true.
        	for (int i=0; i<submenuButton.length; i++) {
        		subMenuContainer.removeView(submenuButton[i]);
        	}
        	submenuButton = null;
        	
        	// Show the main start menu.
			hideMainMenu(false);
    	} else {
			if (MyApplication.Ads) {
		        AlertDialog.Builder builder = new AlertDialog.Builder(this);
		        
		        builder.setTitle(R.string.all_quit_title);
		        builder.setMessage(R.string.all_quit_text);
		        
		        builder.setPositiveButton(R.string.all_quit_btn_positive, new DialogInterface.OnClickListener() {
		        	public void onClick(final DialogInterface dialog, final int id) {
		               // Yes button clicked
		        		checkout();
		            }
		        });
		
		        builder.setNeutralButton(R.string.all_quit_btn_neutral, new DialogInterface.OnClickListener() {
		        	public void onClick(final DialogInterface dialog, final int id) {
							// Neutral button clicked
			    			Quit monitor = new Quit(StartActivity1.this, false);
			    			monitor.execute("https://android.app-server.example/android/ad/quit/more_apps.pl", 
		    				"pl=y&" + UserInfos.UserParams(StartActivity1.this));
		        			dialog.cancel();
		        	}
		        });
	
		        builder.setNegativeButton(R.string.all_quit_btn_negative, new DialogInterface.OnClickListener() {
		        	public void onClick(final DialogInterface dialog, final int id) {
		        		// Cancel button clicked
		        		dialog.cancel();
		        	}
		        });
		
		        final AlertDialog alert = builder.create();
		        alert.show();
			} else {
				super.onBackPressed();
			}
    	}
	}
	
	/**
	 * Reports a selection to the usage server, appending the user parameters and the given code.
	 * @param target The application name or target of the report call
	 */
    public void reportToServer(String target) {

    	// The replace has an effect only if the URL contains the [[APK]] placeholder.
    	String adressURL = SERVER_URL.replace("[[APK]]", getPackageName());
    	
    	ServerComm servercomm = new ServerComm(this);
        servercomm.setServerUrl(adressURL);
        servercomm.setServerCommListener(new ServerComm.OnServerCommListener() {
        	
			@Override
			public void onServerAsciiResponse(String response) {
			}
        	
			@Override
			public void onServerBitmapResponse(Bitmap bitmap) { 
			}
        });
        
        String params = UserInfos.UserParams(this);
        // The timestamp makes each request string unique.
        params += "&g=startpage&a=" + target + "&" + System.currentTimeMillis(); 
        servercomm.connect(params);
    }

    // ANIMATION PART
    /**
     * Creates the endlessly repeating bouncing effect applied on the cursor buttons.
     * @param locator The view the animation restarts on when it ends
     * @return The bouncing animation
     */
    public Animation locatorBouncing(final ImageView locator) {

        // Set up the animation for the locators.
        final Animation bouncing1 = new TranslateAnimation(0.0f, 0.0f, 3.0f, -3.0f);
        bouncing1.setInterpolator(new LinearInterpolator());
        bouncing1.setDuration(300);
        // Offset 300 ms starts the downward half when the upward half ends, giving one 600 ms
        // cycle.
        final Animation bouncing2 = new TranslateAnimation(0.0f, 0.0f, -3.0f, 3.0f);
        bouncing2.setInterpolator(new LinearInterpolator());
        bouncing2.setDuration(300);
        bouncing2.setStartOffset(300);
        final AnimationSet ani = new AnimationSet(false);
        ani.addAnimation(bouncing1);
        ani.addAnimation(bouncing2);
    	ani.setAnimationListener(new Animation.AnimationListener() {

    		@Override
    		public void onAnimationStart(Animation animation) { }

    		@Override
    		public void onAnimationRepeat(Animation animation) { }

    		@Override
    		public void onAnimationEnd(Animation animation) {
    			// Restarting on end makes the bounce loop forever until another animation replaces
    			// it.
    			locator.startAnimation(ani);
    		}
    	});
    	return ani;
    }
    
    private static void logMessage(String text) {
    	logMessage("StartT", text);
    }
    
    private static void logMessage(String tag, String text) {
    	// Multi-line text is printed line by line with a "+" after the tag.
    	if (text.indexOf("\n") > -1) {
    		final String[] elm = text.split("\n");
    		for(int i=0;i<elm.length;i++) {
        		System.out.println("[" + tag + "+] " + elm[i]);
    		}
    	} else {
    		System.out.println("[" + tag + "] " + text);
    	}
    }
}
