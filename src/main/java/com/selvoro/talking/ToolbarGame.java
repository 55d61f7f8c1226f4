/*
 * Fills a scrollable toolbar with icons, each opening the video ad screen that then leads to a Hub
 * target. The constructor picks the item list by the ads flag, then setLayout adds one ImageView
 * per entry tagged with its Hub index. onClick reads that tag back to fill the VideoAd intent from
 * the Hub pools. scrollBottomAndTop can be called repeatedly but schedules its down-and-up scroll
 * hint only once.
 */
package com.selvoro.talking;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;

import com.selvoro.marketing.VideoAd;
import com.selvoro.settings.MyApplication;
import com.selvoro.talking.baum.TalkingDonaldDonkey.R;

public class ToolbarGame implements OnClickListener {
		
	/**
	 * Static, so it holds the list chosen by the most recent constructor; entries are Hub indexes
	 * in display order.
	 */
	private static int[] ITEMS;
	private static final int[] ITEMS_FREE = new int[] {18, 17, 14, 0, 13, 1, 15, 16, 3, 4, 11, 10, 5, 2, 6, 7, 9, 12, 8};
	/**
	 * Same order as ITEMS_FREE without its last two entries, 12 and 8.
	 */
	private static final int[] ITEMS_PREMIUM = new int[] {18, 17, 14, 0, 13, 1, 15, 16, 3, 4, 11, 10, 5, 2, 6, 7, 9};
	private Activity activity;
	private LinearLayout linearLayout;
	private boolean tutorialScroll = true;

	public ToolbarGame(Activity activity) {
		this.activity = activity;
		if (MyApplication.Ads)
			ITEMS = ITEMS_FREE;
		else {
			// Premium builds also give the toolbar view a layout weight of 1.9.
			ITEMS = ITEMS_PREMIUM;
			((LinearLayout.LayoutParams)activity.findViewById(R.id.ViewToolbarGame).getLayoutParams()).weight = 1.9f;
		}
		
		linearLayout = (LinearLayout)activity.findViewById(R.id.LinearLayoutToolbarGame);
	    setLayout();
	}
	
	private void setLayout() {
        for (int i=0; i<ITEMS.length; ++i) {
            //Calculate Border
            final float scale = activity.getResources().getDisplayMetrics().density;
            // Converts 1 dp to pixels with rounding.
            final int paddingDensityPixel = (int) (1 * scale + 0.5f);
            ImageView imageView = new ImageView(activity);
            imageView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1));
            imageView.setAdjustViewBounds(true); 
            imageView.setPadding(paddingDensityPixel, paddingDensityPixel, paddingDensityPixel, paddingDensityPixel);
            imageView.setOnClickListener(this);
            // The tag keeps the Hub index so onClick can find the pools' entry from the view
            // alone.
            imageView.setTag(ITEMS[i]);
            imageView.setImageResource(Hub.IMAGE_POOL[ITEMS[i]]);
            linearLayout.addView(imageView);
        }
	}
	
	void scrollBottomAndTop() {
		if(tutorialScroll) {
			// The layout's direct parent must be a ScrollView for this cast.
			final ScrollView scrollView = (ScrollView)linearLayout.getParent(); 
				scrollView.postDelayed(new Runnable() {
					public void run() {
						final int height = linearLayout.getHeight();
						// Each tick moves a twentieth of the content height: for a 2000 px list,
						// 100 px every 50 ms.
						final int scrollHeight = height/20;
						tutorialScroll=false;
						final CountDownTimer timercount =  new CountDownTimer(1500, 50) {
						     public void onTick(long millisUntilFinished) {
						    	 scrollView.smoothScrollBy(0, -scrollHeight);
						     }
						     public void onFinish() {
						     }
						  };
						// This timer scrolls down for 1.5 s and, when it finishes, starts the
						// timer above, which scrolls back up by the same steps.
						new CountDownTimer(1500, 50) {
						     public void onTick(long millisUntilFinished) {
						    	 scrollView.smoothScrollBy(0, +scrollHeight);
						     }
						     public void onFinish() {
						    	 timercount.start();
						     }
						  }.start();
					}
				}, 1000);
		}
	}

	
	@Override
	public void onClick(View v) {
		// Parses the tag set in setLayout back to the Hub index.
		int position = Integer.valueOf(v.getTag().toString());
		Intent myIntent = new Intent();
		myIntent.setClass(v.getContext(), VideoAd.class);
		myIntent.putExtra(VideoAd.EXTRA_ACTIVITY_TARGET, Hub.INTENT_POOL[position]);
		if (Hub.INTENT_EXTRA_POOL[position].length == 2)
			myIntent.putExtra(Hub.INTENT_EXTRA_POOL[position][0], Hub.INTENT_EXTRA_POOL[position][1]);
		activity.startActivity(myIntent);
	}
}
