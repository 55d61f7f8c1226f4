/*
 * Builds an ad area inside a caller's LinearLayout and tries a server-supplied list of ad networks
 * one at a time until one reports an ad. The constructor puts a default house banner into the
 * parent and creates the Amazon, Adshandy and AdMob helpers; each helper reports back through an
 * OnAdListener. A failure calls uponInstructions to try the next entry, and a success stops the
 * walk. start either replays the cached instruction text or polls a server on a repeating Timer,
 * and every tick runs through a Handler. The static serverUrl and AdNetworkCache are shared by all
 * instances.
 */
package com.selvoro.marketing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selvoro.settings.MyApplication;
import com.selvoro.util.Device;
import com.selvoro.util.QualityAssurance;
import com.selvoro.util.ServerComm;
import com.selvoro.util.Store;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.util.ByteArrayBuffer;

public class Ad {
	
	/**
	 * Delay in milliseconds before the first network of a new list is started; zero starts it as
	 * soon as the timer thread posts back.
	 */
	public static final long DELAY_DEFAULT = 0L;
	
	/**
	 * Names that processInstructions produces and that uponInstructions and resume compare,
	 * ignoring case, against list entries.
	 */
	private static class AdNet {
		public static final String ADSHANDY = "com.selvoro.marketing.Adshandy";
		public static final String AMAZON = "com.selvoro.marketing.Amazon";
		public static final String ADMOB = "com.selvoro.marketing.AdMob";
	}
	
	/**
	 * Poll period of the server timer, multiplied by 1000 when scheduling, so 30 s becomes 30000
	 * ms.
	 */
	private static final long TIME_INTERVAL = 30L; // seconds
	/**
	 * Static, so once a response switches it to the dynamic URL, later Ad objects also start
	 * polling there.
	 */
	private static String serverUrl;
	/**
	 * Last response from the static URL; while it is set, start skips the server and reuses this
	 * text.
	 */
	private static String AdNetworkCache;
	
	private Handler handler = new Handler();
	private Activity activity;
	private LinearLayout linearLayoutParent;
	private LinearLayout linearLayout;
	private Adshandy adshandy;
	private Amazon amazon;
	private AdMob adMob;
	private Timer getAds;
	private Timer showAd;
	private long runDelay;
	/**
	 * Trimmed network names for the current walk, indexed by adIndex; set by processInstructions.
	 */
	private String[] adNets;
	private int adIndex;
	private String adHTML;
	private boolean adFound;
	/**
	 * True while a network has been started and has not yet reported an ad; uponInstructions
	 * resets it before scheduling the next step.
	 */
	private boolean runLoad = false;
	private String STATIC_URL;
	private String DYNAMIC_URL;
	AdSelect.Advert selected;	
	private ImageView imageViewDefaultBanner;
	
	public Ad(Activity activity, LinearLayout linearLayoutParent) {
		this.activity = activity;
		this.linearLayoutParent = linearLayoutParent;
		// Lowercases the activity title and strips everything except a-z and 0-9, so "My App 2!"
		// becomes "myapp2", which becomes the host label of both URLs.
		String appNameUrl = activity.getTitle().toString().toLowerCase(Locale.US).replaceAll("[^a-z0-9]", "");
		
		STATIC_URL = "http://" + appNameUrl + ".android.adhost.example/android/ad/talking/ad_top.txt";
		DYNAMIC_URL = "http://" + appNameUrl + ".android.adhost.example/android/ad/talking/ad_top.pl";
		
		// 
		// start with the static URL unless a URL has already been saved
		// 
		if (serverUrl == null) {
			serverUrl = STATIC_URL;
		}
		
		// Views and helpers are only built when MyApplication.Ads is true; otherwise
		// imageViewDefaultBanner and the three helpers stay null.
		initObjects();
	}
	
	private void initObjects() {
		if (MyApplication.Ads) {
			// set default banner
			linearLayout = setDefaultBanner(linearLayoutParent);
			
			// Ad Networks
			amazon = new Amazon(this.activity, linearLayout);
			// On success the walk stops and the default banner is hidden but keeps its space; on
			// failure the banner is shown again and the next list entry is tried after runDelay.
			amazon.setOnAmazonListener(new OnAdListener() {
				@Override
				public void isAdAvailable(boolean isAdAvailable) {
					if (isAdAvailable) {
						runLoad = false;
						adFound = true;
						imageViewDefaultBanner.setVisibility(View.INVISIBLE);
					}
					else {
						imageViewDefaultBanner.setVisibility(View.VISIBLE);
						uponInstructions(runDelay);
					}
				}
			});
			
			adshandy = new Adshandy(this.activity, linearLayout);
			adshandy.setOnAdshandyListener(new OnAdListener() {
				@Override
				public void isAdAvailable(boolean isAdAvailable) {
					if (isAdAvailable) {
						runLoad = false;
						adFound = true;
						imageViewDefaultBanner.setVisibility(View.INVISIBLE);
					}
					else {
						imageViewDefaultBanner.setVisibility(View.VISIBLE);
						uponInstructions(runDelay);
					}
				}
			});

			adMob = new AdMob(this.activity, linearLayout);
			adMob.setOnAdMobListener(new OnAdListener() {
				@Override
				public void isAdAvailable(boolean isAdAvailable) {
					if (isAdAvailable) {
						runLoad = false;
						adFound = true;
						imageViewDefaultBanner.setVisibility(View.INVISIBLE);
					}
					else {
						imageViewDefaultBanner.setVisibility(View.VISIBLE);
						uponInstructions(runDelay);
					}
				}
			});
		}
	}
	
	/**
	 * delay is in milliseconds and applies only to the first server poll; it is ignored when a
	 * cached response exists.
	 */
	public void start(final long delay) {
		if (AdNetworkCache != null) {
			// sets next instructions
			processInstructions(AdNetworkCache);
		}
		else {
			// no cached Ad Network list yet, so ask the server
			pollServer(serverUrl, delay);
		}
	}
	
	/**
	 * Cancels any earlier poll timer, then schedules a repeating task that first runs after delay
	 * ms and then every 30 s. Each tick posts to handler, which belongs to the thread that created
	 * this Ad, so ServerComm is built and connected there.
	 */
	private void pollServer(final String url, final long delay) {
		if (getAds != null) {
			getAds.cancel();
			getAds = null;
		}
		
		logMessage("NIS", "url: " + url);
		
		getAds = new Timer();
		getAds.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						ServerComm banner = new ServerComm(activity);
						banner.setServerUrl(url);
						banner.setServerCommListener(new ServerComm.OnServerCommListener() {
							@Override
							public void onServerBitmapResponse(Bitmap responseBitmap) {
								// Note: this server only responds with ASCII messages
							}
							@Override
							public void onServerAsciiResponse(String responseString) {								
								logMessage("NIS", "AdNetwork: " + responseString);
								// A null response becomes an empty string, which
								// processInstructions turns into an AdMob-only list.
								String AdNetwork = (responseString == null ? "" : responseString.trim());
								
								// 
								// sets next url and instructions
								// 
								if (AdNetwork.toUpperCase().contains("[UPDATE_DATA]")) {
									serverUrl = DYNAMIC_URL;
									pollServer(serverUrl, delay);
								}
								else {
									// Compares the URL this timer was created with, not the
									// current serverUrl.
									if (url.equalsIgnoreCase(STATIC_URL)) {
										// 
										// responses of the static URL are cached
										// before they are processed
										// 
										AdNetworkCache = AdNetwork;
										processInstructions(AdNetworkCache);
									}
									else {
										processInstructions(AdNetwork);
									}
								}
							}
						});
						banner.connect();
					}
				});
			}
		}, delay, TIME_INTERVAL * 1000L);
	}
	
	/**
	 * Splits the response at its first newline: the first line is a comma-separated network list,
	 * and the rest is ad HTML. Example: "com.selvoro.marketing.Amazon" alone gives the list
	 * Amazon, AdMob. Example: "com.selvoro.marketing.Amazon\n<div>x</div>" keeps the HTML,
	 * replaces the list with Adshandy,AdMob, and the final append makes it Adshandy, AdMob, AdMob.
	 */
	private void processInstructions(String AdNetwork) {
		
		// reset ad data
		adHTML = "";
		// Clearing adFound lets a found ad from an earlier list not block the new walk.
		adFound = false;
		adIndex = 0;
		adNets = null;
		
		String adList;
		
		// 
		// filter for adHTML if any
		// 
		if (AdNetwork.indexOf("\n") > -1) {
			adList = AdNetwork.substring(0, AdNetwork.indexOf("\n")).trim();
			adHTML = AdNetwork.substring(AdNetwork.indexOf("\n")).trim();
			
			// HTML that contains "no ad", in any case, is dropped.
			if (adHTML.toLowerCase().contains("no ad")) {
				adHTML = "";
			}
		}
		else {
			adList = AdNetwork.trim();
			adHTML = "";
		}
		
		// 
		// validate user-specified network- should be one we can use
		// 
		if (!adList.toLowerCase(Locale.US).startsWith("com.selvoro.marketing.")) {
			adList = AdNet.ADMOB;
		}
		else if (adHTML.length() > 0) {
			// 
			// ad HTML is shown by Adshandy, followed by AdMob
			// 
			adList = AdNet.ADSHANDY + "," + AdNet.ADMOB;
		}

		// 
		// AdMob is always appended as the last network
		// 
		adList += (adList.length() == 0 ? AdNet.ADMOB : "," + AdNet.ADMOB);
		logMessage("WBT", "Ad Network List: " + adList);
		
		//
		// create an array of ad networks
		//
		adNets = adList.split(",");
		
		//
		// remove extra spaces
		//
		for (int i = 0; i < adNets.length; i++) {
			// Trimming lets entries written as "A, B" still match the AdNet names.
			adNets[i] = adNets[i].trim();
		}
		
		//
		// start first instruction
		//
		adIndex = -1; // uponInstructions() will increase index
		// The listener callbacks reuse runDelay when they move on to the next entry.
		runDelay = DELAY_DEFAULT;
		uponInstructions(runDelay);
	}
	
	/**
	 * Moves adIndex forward; unless an ad was already found or the list is used up, it schedules a
	 * one-shot timer that starts that entry's network after delay ms. Once the index passes the
	 * end, nothing is scheduled and the default banner stays.
	 */
	private void uponInstructions(long delay) {
		adIndex++;
		
		if (!adFound && adNets != null && adIndex < adNets.length) {
			final String showAdFinal = adNets[adIndex];

			if (MyApplication.Ads) {
				// show the default banner while the next network loads
				runLoad = false;
				imageViewDefaultBanner.setVisibility(View.VISIBLE);
				
				// Cancelling the pending step keeps at most one scheduled start.
				if (showAd != null) {
					showAd.cancel();
				}
				showAd = new Timer();
				showAd.schedule(new TimerTask() {
					@Override
					public void run() {
						handler.post(new Runnable() {
							@Override
							public void run() {
								// Skips the start if a network was already started since the last
								// reset.
								if (!runLoad) {
									setAdsVisibility(View.GONE);
									runLoad = true;
									
									logMessage("WBT", "Running Ad Network: " + showAdFinal);
									
									// An entry that matches none of the three names starts
									// nothing, so no callback arrives to advance the walk.
									if (showAdFinal.equalsIgnoreCase(AdNet.ADSHANDY)) {
										adshandy.setAdHTML(adHTML);
										adshandy.start();
									}
									else if (showAdFinal.equalsIgnoreCase(AdNet.AMAZON)) {
										amazon.start();
									}
									else if (showAdFinal.equalsIgnoreCase(AdNet.ADMOB)) {
										adMob.start();
									}
								}
							}
						});
					}
				}, delay);
			}
		}
	}
	
	/**
	 * Shows the default banner again and, if an ad had been found, restarts the network at
	 * adIndex, which is the one that succeeded. With ads disabled, it hides the parent and cancels
	 * all timers.
	 */
	public void resume() {
		if (MyApplication.Ads) {
			// always show the default banner unless an ad is found
			imageViewDefaultBanner.setVisibility(View.VISIBLE);
			
			if (adFound) {
				if (adNets[adIndex].equalsIgnoreCase(AdNet.ADSHANDY)) {
					adshandy.start();
				}
				else if (adNets[adIndex].equalsIgnoreCase(AdNet.AMAZON)) {
					amazon.start();
				}
				else if (adNets[adIndex].equalsIgnoreCase(AdNet.ADMOB)) {
					adMob.start();
				}
			}
		}
		else {
			if (linearLayoutParent != null) {
				linearLayoutParent.setVisibility(View.GONE);
				stop();
			}
		}
	}
	
	/**
	 * Only the AdMob view is paused.
	 */
	public void pause() {
		if (adMob != null) {
			adMob.pause();
		}
	}

	/**
	 * Cancels both timers and stops each helper; the list, index and cache are kept, so a later
	 * start or resume can continue.
	 */
	public void stop() {
		if (showAd != null) {
			showAd.cancel();
			showAd = null;
		}
		
		if (getAds != null) {
			getAds.cancel();
			getAds = null;
		}
		
		if (adshandy != null) {
			adshandy.stop();
		}
		
		if (adMob != null) {
			adMob.stop();
		}
		
		if (amazon != null) {
			amazon.stop();
		}
	}
	
	/**
	 * wipe is passed only to Adshandy.
	 */
	public void destroy(boolean wipe) {
		if (adshandy != null) {
			adshandy.destroy(wipe);
		}
		
		if (adMob != null) {
			adMob.destroy();
		}
		
		if (amazon != null) {
			amazon.destroy();
		}
	}
	
	/**
	 * Each network helper calls this once per load with whether an ad was shown.
	 */
	interface OnAdListener {
		public void isAdAvailable(boolean isAdAvailable);
	}
	
	// displays default ad banner
	private LinearLayout setDefaultBanner(LinearLayout linearLayoutParent) {
		// Builds a FrameLayout with the default banner image and an empty vertical LinearLayout
		// stacked over it. The network helpers add their views to that inner layout, which is
		// returned.
		FrameLayout frameLayout = new FrameLayout(activity);
		frameLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		imageViewDefaultBanner = new ImageView(activity);
		imageViewDefaultBanner.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
		imageViewDefaultBanner.setScaleType(ImageView.ScaleType.FIT_CENTER);
		
		// AdSelect picks the banner advert; its image file is decoded and its APK value decides
		// where a click leads.
		selected = new AdSelect(activity).getAdvert(AdSelect.BANNER);

		Bitmap bm = BitmapFactory.decodeFile(selected.getFilepath());
		
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// controls banner size
		int width = (int)Math.ceil((bm.getWidth() * 32/60) * dm.density);
		int height = (int)Math.ceil((bm.getHeight() * 32/60) * dm.density);
		
		if (Device.isTablet(activity)) {
			// full size on tablets
			width = (int)Math.ceil((bm.getWidth()) * dm.density);
			height = (int)Math.ceil((bm.getHeight()) * dm.density);
		}
		
		// filter false scales without smoothing.
		bm = Bitmap.createScaledBitmap(bm, width, height, false);
		
		imageViewDefaultBanner.setImageBitmap(bm);
		
		// open browser upon clicking ad
		imageViewDefaultBanner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String bannerLink;
				// For "legacy" the publisher link is the default. When the asset opens and is not
				// empty, its text becomes the base for a product link; a missing asset throws, is
				// ignored, and the publisher link stays.
				if (selected.getAPK().equalsIgnoreCase("legacy")) {
					InputStream inputStream = null;
					try { inputStream = activity.getAssets().open("adshandy" + File.separator + "default_banner.txt"); }
					catch (IOException ignore) {}
					
					bannerLink = Store.getPublisherLink();
					
					// 
					// the asset holds the package id used
					// to build the product link
					// 
					if (inputStream != null) {
						BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
						// The buffer starts at 20 bytes and grows as bytes are appended.
						ByteArrayBuffer baf = new ByteArrayBuffer(20);
						
						int current = 0;
						try {
							while ((current = bufferedInputStream.read()) != -1) {
								baf.append((byte) current);
							}
							
							bufferedInputStream.close();
							inputStream.close();
						} 
						catch (IOException ignore) {}
						
						String btag = new String(baf.toByteArray());
						if (!btag.equals("")) {
							String appId = Store.getBasePackageId(btag);
							bannerLink = Store.getProductLink(appId, "DefaultBanner");
						}
					}
				}
				else {
					// Other APK values build a redirect link on the same title-derived host with
					// user parameters. "generic" sends no redirect_id; any other value is passed
					// as redirect_id.
					String appNameUrl = activity.getTitle().toString().toLowerCase(Locale.US).replaceAll("[^a-z0-9]", "");					
					StringBuffer buffer = new StringBuffer("http://" + appNameUrl + ".android.adhost.example/android/ad/banner/house_redirect_banner.pl");
					buffer.append("?" + UserInfos.UserParams(activity));

					if (!selected.getAPK().equalsIgnoreCase("generic")) {
						buffer.append("&redirect_id=" + selected.getAPK());
					}
					
					bannerLink = buffer.toString();
				}
				
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bannerLink));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				
				// If nothing on the device can open the link, the click does nothing.
				if (QualityAssurance.isIntentAvailable(activity, intent)) {
					activity.startActivity(intent);
				}
			}
		});

		frameLayout.addView(imageViewDefaultBanner);

		LinearLayout linearLayout = new LinearLayout(activity);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
		
		frameLayout.addView(linearLayout);

		// Replaces the parent's layout params with full width and wrap height, keeping weight for
		// a LinearLayout parent and gravity for a FrameLayout parent.
		if (linearLayoutParent.getLayoutParams() instanceof LinearLayout.LayoutParams) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linearLayoutParent.getLayoutParams();
			linearLayoutParent.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, params.weight));
		}
		else if (linearLayoutParent.getLayoutParams() instanceof FrameLayout.LayoutParams) {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) linearLayoutParent.getLayoutParams();
			linearLayoutParent.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, params.gravity));
		}
		else if (linearLayoutParent.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			linearLayoutParent.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		else {
			linearLayoutParent.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}

		linearLayoutParent.setBackgroundResource(R.drawable.ad_banner_default_background);
		// 2 dp rounded to pixels: at density 1.5 this is 3.0 + 0.5 = 3.5, which truncates to 3.
		int padding = (int) (2 * activity.getResources().getDisplayMetrics().density + 0.5f);
		linearLayoutParent.setPadding(0, padding, 0, padding);
		linearLayoutParent.addView(frameLayout);

		return linearLayout;
	}
	
	/**
	 * Only the Adshandy and AdMob views are changed.
	 */
	private void setAdsVisibility(int visibility) {
		adshandy.setVisibility(visibility);
		adMob.setVisibility(visibility);
	}
	
	/**
	 * Prints to standard output. A multi-line message prints one line each with "+" after the tag,
	 * so tag NIS with "a\nb" gives "[NIS+] a" and "[NIS+] b".
	 */
	private static void logMessage(String TAG, String message) {
		if (message.indexOf("\n") > -1) {
			String[] msgs = message.split("\n");
			for (int i = 0; i < msgs.length; i++) {
				System.out.println("[" + TAG + "+] " + msgs[i]);
			}
		}
		else {
			System.out.println("[" + TAG + "] " + message);
		}
	}
}
