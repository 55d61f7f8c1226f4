/*
 * Shows a splash screen with an animation, ad slots and a grid of icons while a background thread
 * records from the microphone and keeps the loudest sample seen. When ads are off it forwards
 * straight to MainActivity instead. onStart starts the recording thread and onStop or checkout
 * stop it through stopAudioRecording, which shares a lock with the thread's setup. On a tap or
 * Back, checkout turns the recorded peak into a sensitivity threshold and passes it to
 * MainActivity.
 */
package com.selvoro.talking;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.selvoro.marketing.Ad;
import com.selvoro.marketing.AppList;
import com.selvoro.marketing.OtherApps;
import com.selvoro.marketing.Pread;
import com.selvoro.marketing.UserInfos;
import com.selvoro.marketing.VideoAd;
import com.selvoro.settings.MyApplication;
import com.selvoro.talking.baum.TalkingDonaldDonkey.R;

import java.util.ArrayList;

public class StartActivity extends Activity implements OnClickListener {

	/**
	 * Icons per row in the grid built by setInApps; the last row is padded with empty views up to
	 * this count.
	 */
	private static final int ITEMS_PER_LINE = 7;
	private FrameAnimation frameAnimation;
	private Ad ad;
	
	//Audio
	private AudioRecord audioRecord;
	/**
	 * Written by the UI thread and read by the recording thread, so volatile.
	 */
	private volatile boolean isRecording;
	/**
	 * Loudest 16-bit sample seen while recording; reset in onStart and turned into the "auto"
	 * extra by checkout.
	 */
	private int voiceSensity;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	 super.onCreate(savedInstanceState);
	 	    
		 // Without ads the views, animation and ad are never set up, so onStart, onResume,
		 // onPause, onStop and onDestroy repeat this check before touching frameAnimation or ad.
		 if (MyApplication.Ads) {
			 setContentView(R.layout.start);
			 
			 Background.setResource((ImageView)findViewById(R.id.ImageViewStartBackground), R.drawable.background);
			 findViewById(R.id.ImageViewStartButton).setOnClickListener(this);
			 findViewById(R.id.ImageViewStartAnimation).setOnClickListener(this);
			 setInApps((LinearLayout)findViewById(R.id.LinearLayoutStartInApps));
			 new OtherApps(this, new WebView[]{(WebView)findViewById(R.id.WebViewAdStart1), (WebView)findViewById(R.id.WebViewAdStart2)});
			 frameAnimation = new FrameAnimation(this, (ImageView)findViewById(R.id.ImageViewStartAnimation), "start");
			 frameAnimation.loadResource();
			 ad = new Ad(this, (LinearLayout)findViewById(R.id.LinearLayoutStartAd));
			 setVolumeControlStream(AudioManager.STREAM_MUSIC);
			 //Show First Ad
			 startActivityForResult(new Intent(this, Pread.class), 1);
		 } else {
			 // Without ads, MainActivity starts with no "auto" extra and this screen closes at
			 // once.
			 startActivity(new Intent(this, MainActivity.class));
			 finish();
		 }
	}
	
	@Override
	public void onStart() {
		super.onStart();
		 if (MyApplication.Ads) {		
			 //Start recording
			 voiceSensity = 0;
			 // isRecording is set to true before the thread starts, so the thread's check under
			 // the lock only fails if a stop has already happened.
			 isRecording = true;
			 Thread thread = new Thread() {
		        public void run() {
		        	// This is the minimum buffer size in bytes for mono 16-bit PCM at Voice's
		        	// default rate; the same number serves below as the short array's length and
		        	// as the read count.
		        	int buffersizebytes = AudioRecord.getMinBufferSize(Voice.AUDIO_FREQUENCY_DEFAULT, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		        	// Made and started under stopAudioRecording's lock: a stop that came first
		        	// leaves the microphone closed, a later one releases what was opened.
		        	synchronized (StartActivity.this) {
		        		if (!isRecording)
		        			return;
		        		audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, Voice.AUDIO_FREQUENCY_DEFAULT, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, buffersizebytes);      
		        		if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED)
		        			//Start recording
		        			audioRecord.startRecording();
		        	}
		            // Checked again outside the lock: if the recorder could not be initialised,
		            // nothing is read and the thread ends.
		            if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
			            //Read buffer
			            short[] buffer = new short[buffersizebytes];
			            // This first read fills the buffer, but its samples are not scanned for
			            // the peak.
			            audioRecord.read(buffer, 0, buffersizebytes);
			            //Read recording
			            while (isRecording) {
			            	// read returns the count read, or a negative error code that leaves
			            	// the for loop empty; the while loop ends once stopAudioRecording
			            	// clears isRecording.
			            	int bufferReadResult = audioRecord.read(buffer, 0, buffersizebytes);
			            	for (int i=0; i<bufferReadResult; ++i)
			            		if (buffer[i] > voiceSensity)
			            			voiceSensity = buffer[i];
				        }
		            }
		        }
		    };
		    thread.start();
		    ad.start(Ad.DELAY_DEFAULT);
		 }
	}
	
	@Override
	protected void onResume() {
	 super.onResume();
	 if (MyApplication.Ads) {
		 frameAnimation.play(0, -1);
		 ad.resume();
	 }
	}
	
	@Override
	protected void onPause() {
	 super.onPause();
	 if (MyApplication.Ads) {
		 frameAnimation.stop();
		 ad.pause();
	 }
	}
	
	@Override
	public void onStop() {
		super.onStop();
		 if (MyApplication.Ads) {
			 stopAudioRecording();
			 ad.stop();
		 }
	}
	
	@Override
	protected void onDestroy() {
	 super.onDestroy();
	 if (MyApplication.Ads) {
		 ad.destroy(true);
	 }
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        // Request code 1 is the Pread screen started in onCreate; whatever its result, AppList
        // opens next with CallBy set to FirstAd.
        case 1:
	            Intent myIntent = new Intent(this, AppList.class);
	            myIntent.putExtra("CallBy", "FirstAd");
	            startActivity(myIntent);
	    		break;
        }
    }
	
	private void setInApps(LinearLayout linearLayout) {
		//Calculate Border
        final float scale = getResources().getDisplayMetrics().density;
        // Converts 2 dp to pixels with rounding: at density 1.5, 2*1.5+0.5 = 3.5 gives 3 px of
        // padding per side.
        final int paddingDensityPixel = (int) (2 * scale + 0.5f);
        //Load icons
        ArrayList<Integer> imagePool = new ArrayList<Integer>();
		for (int resource: Hub.IMAGE_POOL)
			imagePool.add(resource);
		// The appended logo sits one past the last Hub.IMAGE_POOL index, which is how onClick
		// tells it apart; every other position indexes Hub.INTENT_POOL and Hub.INTENT_EXTRA_POOL
		// directly.
		imagePool.add(R.drawable.facebook_logo);
		//Create pool layout-child-layout and add into main layout
		ArrayList<LinearLayout> linearLayoutPool = new ArrayList<LinearLayout>();
		for (int i=0; i<imagePool.size(); ++i) {
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1));
			imageView.setImageResource(imagePool.get(i));
			imageView.setPadding(paddingDensityPixel, paddingDensityPixel, paddingDensityPixel, paddingDensityPixel);/**Border**/
			final int position = i;
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					//Facebook
					if (position+1 == imagePool.size())
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://facebook.android.maker.example/android/ad/facebook/redirect.pl?" + UserInfos.UserParams(StartActivity.this))));
					//Open video ad
					else {
						Intent myIntent = new Intent();
						myIntent.setClass(view.getContext(), VideoAd.class);
						myIntent.putExtra(VideoAd.EXTRA_ACTIVITY_TARGET, Hub.INTENT_POOL[position]);
						// An extra is added only when the entry holds exactly a key and a value.
						if (Hub.INTENT_EXTRA_POOL[position].length == 2)
							myIntent.putExtra(Hub.INTENT_EXTRA_POOL[position][0], Hub.INTENT_EXTRA_POOL[position][1]);
						startActivity(myIntent);
					}
				}
			});
			//Start a new row-child-layout every ITEMS_PER_LINE icons
			if (i % ITEMS_PER_LINE == 0) {
				LinearLayout linearLayoutTmp = new LinearLayout(this);
				linearLayoutTmp.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1));			
				linearLayoutPool.add(linearLayoutTmp);
			}
			//Add icon to a child-layout
			linearLayoutPool.get(linearLayoutPool.size()-1).addView(imageView);
			//Fill the last child-layout with empty image views to keep dimension
			if (i+1 == imagePool.size()) {
				// Example: with 10 icons, rows start at i = 0 and i = 7; the second row holds 3
				// icons and gets 4 empty views, so its cells are as wide as those of the full row.
				for (int a=linearLayoutPool.get(linearLayoutPool.size()-1).getChildCount(); a<ITEMS_PER_LINE; ++a) {
					ImageView imageViewSpace = new ImageView(this);
					imageViewSpace.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1));
					linearLayoutPool.get(linearLayoutPool.size()-1).addView(imageViewSpace);
				}
			}		
		}
		// Rows are attached in order only after all are built, each with weight 1 so they share
		// the height equally.
		for (LinearLayout lLayout: linearLayoutPool)
			linearLayout.addView(lLayout);
	}
	
	private void checkout() {
		// Back and taps may both arrive; once finish has run, isFinishing is true and later calls
		// do nothing.
		if (!isFinishing()) {
			//Voice sensity settings
			stopAudioRecording();
			if (voiceSensity < 2500)
				voiceSensity = 2500;
			// Adds a tenth of the remaining headroom using integer division: a peak of 0 is raised
			// to 2500, then (32767-2500)/100*10 = 3020 gives 5520; a peak of 32767 adds 0 and is
			// capped at 22000.
			voiceSensity += (Short.MAX_VALUE - voiceSensity) / 100 * 10;
			if (voiceSensity > 22000)
				voiceSensity = 22000;
			Intent myIntent = new Intent(this, MainActivity.class);
			myIntent.putExtra("auto", voiceSensity);
			startActivity(myIntent);
			frameAnimation.stop();
			finish();
		}
	}
	
	/**
	 * Shares its lock with the recording thread's setup block. Only the first call after onStart
	 * stops and releases the recorder, so the onStop call that follows checkout does nothing.
	 */
	private synchronized void stopAudioRecording() {
		if (isRecording) {
			isRecording = false;
			if (audioRecord != null) {
				if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED)
					audioRecord.stop();
				audioRecord.release();
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		checkout();
	}
	
	@Override
	public void onClick(View v) {
		// The start button and the animation view both route here.
		checkout();
	}	
}
