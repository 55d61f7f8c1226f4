/*
 * Picks a locally stored ad image for a banner or interstitial slot, from files kept under the
 * app's private files directory. On first construction, createCache fills the cache by copying
 * drawable resources whose names follow fixed patterns into one folder per type, and it writes the
 * target package, a kind code and a counter into each file name. getAdvert later splits those
 * names apart, drops ads whose package occurs in the installed-apps string, keeps those whose kind
 * fits the current screen orientation, and wraps one random survivor in an Advert. The name layout
 * written by createCache and read by getAdvert and updateCache must stay in step.
 */
package com.selvoro.marketing;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Locale;
import java.util.Random;

public class AdSelect {

	/**
	 * Type codes passed to getAdvert and kept in Advert; getAdvert searches the banner folder for
	 * BANNER and the interstitial folder for any other value, PREAD included.
	 */
	public static final int BANNER = 22001;
	public static final int INTERSTITIAL = 22002;
	public static final int PREAD = 22003;
	
	private final String MEDIA_ROOT = "ad_media";
	private final String BANNER_ROOT = "banners";
	private final String INTERSTITIAL_ROOT = "interstitials";

	Context context;
	
	SharedPreferences prefs;
	
	/**
	 * mediaRoot contains bannerRoot and interstitialRoot, and its absence is the only thing the
	 * constructor checks before building the cache.
	 */
	File mediaRoot;
	File bannerRoot;
	File interstitialRoot;

	Random rnd;
	
	/**
	 * The cache is built only when mediaRoot is missing, so resources added later reach disk only
	 * through a later createCache call.
	 */
	public AdSelect(Context context){
		this.context = context;
		this.mediaRoot = new File(context.getFilesDir() + "/" + MEDIA_ROOT);
		this.bannerRoot = new File(context.getFilesDir() + "/" + MEDIA_ROOT + "/" + BANNER_ROOT);
		this.interstitialRoot = new File(context.getFilesDir() + "/" + MEDIA_ROOT + "/" + INTERSTITIAL_ROOT);
		rnd = new Random();
		if(!mediaRoot.exists()){
			createCache();
		}
	}
	
	public Advert getAdvert(int adType) {
		
		// Compared below by case-insensitive substring, not by exact package match.
		String appsInstalled = UserInfos.getOwnAppsInstalled(context);
		
		File folderToSearch;
		if (adType == BANNER) {
			folderToSearch = bannerRoot;
		} else {
			folderToSearch = interstitialRoot;
		}
		
		File[] ads = folderToSearch.listFiles();
		StringBuffer wishList = new StringBuffer("");
		for (File current : ads) {
			if (current.isFile()) {
				// Names look like package_kind_xN.jpg, e.g. com.a.b_ip_x3.jpg splits into com.a.b,
				// ip and x3.jpg; the package part uses dots, so the first underscore ends it.
				String[] fileData = current.getName().split("_");
				if (fileData.length > 0) {
					// An ad is left out when its package text occurs anywhere in the
					// installed-apps string, ignoring case.
					if (!appsInstalled.toLowerCase(Locale.US).contains(fileData[0].toLowerCase(Locale.US))) {
						int ori = context.getResources().getConfiguration().orientation;
						// IL files qualify only in landscape and IP files only in portrait, while
						// B files qualify in any orientation; an undefined orientation admits only
						// B.
						if ((ori == Configuration.ORIENTATION_LANDSCAPE && fileData[1].equalsIgnoreCase("IL")) ||
							(ori == Configuration.ORIENTATION_PORTRAIT && fileData[1].equalsIgnoreCase("IP")) ||
							fileData[1].equalsIgnoreCase("B")) {
							if (wishList.length() > 0) {
								wishList.append(",");
							}
							wishList.append(current.getName());
						}
					}
				}
			}
		}
		
		// The empty case is handled separately because splitting "" on "," yields one empty
		// element, which would otherwise be picked as a file name.
		String[] selectionList = wishList.length() > 0 ? wishList.toString().split(",") : new String[0];
		
		Advert advert = null;
		// With no candidate the method returns null, so callers must handle a missing ad.
		if (selectionList.length == 0) {
			System.out.println("[AdPath-selectionList] 0 :");
		} else if (selectionList.length == 1) {
			String[] fileData = selectionList[0].split("_");
			System.out.println("[AdPath-selectionList] 1 :"+selectionList[0]);
			advert = new Advert(selectionList[0], fileData[0], adType);
		} else {
			// Each of the n candidates has chance 1/n; because the seed is reset from the clock on
			// every call, two calls in the same millisecond with the same list pick the same
			// index.
			rnd.setSeed(System.currentTimeMillis());
			int selectedAdIndex = rnd.nextInt(selectionList.length);
			String[] fileData = selectionList[selectedAdIndex].split("_");
			System.out.println("[AdPath-selectionList] n :"+selectionList[selectedAdIndex]);
			advert = new Advert(selectionList[selectedAdIndex], fileData[0], adType);
		}

		return advert;
	}
	
	/**
	 * Counters start from zero here, so the first banner and the first interstitial written are
	 * both named x1.
	 */
	public void createCache() {
        createCache(0,0);
    }
    
    /**
     * Copies each drawable whose resource name matches one of four patterns into the cache; bSeed
     * and iSeed are the last counters already used and each copy pre-increments its counter, so
     * seed 4 makes x5 the next name, and an existing file of that name is truncated and rewritten.
     */
    private void createCache(int bSeed, int iSeed) {
    	/**
         * Hidden internal cache for ad banners. 
         */
		 if(!mediaRoot.exists()) {
			 // Subfolders are created only together with a missing mediaRoot.
			 mediaRoot.mkdir();
			 bannerRoot.mkdir();
			 interstitialRoot.mkdir();
		 }
		 
        InputStream is;
    	
    	int resourceId;
    	
    	// R.drawable's fields are read by reflection so any drawable named to the patterns below
    	// is picked up without being listed; the instance only serves as the target of getInt.
    	R.drawable drawableResources = new R.drawable();
    	Class<R.drawable> c = R.drawable.class;
    	Field[] fields = c.getDeclaredFields();
    	
    	String[] fileData;
    	int counter_b = bSeed;
    	int counter_i = iSeed;

    	for (Field f : fields) {
    		try {
    			// A field that cannot be read as an int is skipped.
    			resourceId = f.getInt(drawableResources);
    		} catch (Exception e) {
    			continue;
    		}
    		// getResourceName returns package:type/entry, so only the entry after the last slash
    		// is compared.
    		String adName = context.getResources().getResourceName(resourceId);
    		
        	if (adName.indexOf("/") > -1) {
        		adName = adName.substring(adName.lastIndexOf("/")+1);
        	}
        	
			/**
			 * The following names are hard coded.
			 */
		    if(adName.equalsIgnoreCase("ad_banner_default_1")){
		    	// Banner and interstitial files keep separate counters.
		    	counter_b++;
				is = context.getResources().openRawResource(resourceId);
		    	copyAssets(is, new File(bannerRoot + "/legacy_b_x" + counter_b + ".jpg"));
			} else if (adName.equalsIgnoreCase("ad_interstitial_default") || adName.equalsIgnoreCase("ad_interstitial_default_landscape")) {
		    	counter_i++;
		    	is = context.getResources().openRawResource(resourceId);
		    	// The resource is opened a second time because isPortrait decodes and closes its
		    	// own stream, leaving is unread for the copy.
		    	if(isPortrait(context.getResources().openRawResource(resourceId))){
		    		copyAssets(is, new File(interstitialRoot + "/legacy_ip_x" + counter_i + ".jpg"));
				} else {
					copyAssets(is, new File(interstitialRoot + "/legacy_il_x" + counter_i + ".jpg"));
				}
			} else if (adName.toLowerCase(Locale.US).startsWith("defban_")) {
        		// defban__com_mypackage_myapp
        		fileData = adName.split("__");
				is = context.getResources().openRawResource(resourceId);
        		counter_b++;
				// Example: defban__com_mypackage_myapp splits on the double underscore into defban
				// and com_mypackage_myapp, which processName turns into com.mypackage.myapp,
				// giving com.mypackage.myapp_b_x1.jpg when counter_b was 0.
				copyAssets(is, new File(bannerRoot + "/" + processName(fileData[1]) + "_b_x" + counter_b + ".jpg"));
			} else if (adName.toLowerCase(Locale.US).startsWith("defint_")) {
        		// defint__com_mypackage_myapp
        		fileData = adName.split("__");
				is = context.getResources().openRawResource(resourceId);
				System.out.println("[AdPath-resource] resourceId: " + resourceId);
				System.out.println("[AdPath-resource] is == null: " + String.valueOf(is==null));
        		counter_i++;
				if(isPortrait(context.getResources().openRawResource(resourceId))){
					copyAssets(is, new File(interstitialRoot + "/" + processName(fileData[1]) + "_ip_x" + counter_i + ".jpg"));
				} else {
					copyAssets(is, new File(interstitialRoot + "/" + processName(fileData[1]) + "_il_x" + counter_i + ".jpg"));
				}
			}
		}
	}
	
	/**
	 * Scans the cached names for the highest numeric counter, deletes files whose second name
	 * segment starts with x, then reruns createCache with those maxima as seeds so new counters
	 * continue above them.
	 */
	private void updateCache() {
		String[] fileData;

		File[] ads = bannerRoot.listFiles();
		int b_seed = 0;
		for(File current:ads){
			fileData = current.getName().split("_");
			try {
				// Only a third segment made purely of digits, after trimming spaces, can raise the
				// seed; anything else is skipped.
				int counter = Integer.valueOf(fileData[2].trim());
				if (counter > b_seed) {
					b_seed = counter;
				}
			} catch (NumberFormatException e) {
				// Not a numeric counter; ignore it.
			}
			if (fileData[1].toLowerCase().startsWith("x")) {
				current.delete();
			}
		}

		// This listing is taken after the first pass's deletions, so files removed there are not
		// counted for i_seed.
		ads = bannerRoot.listFiles();
		int i_seed = 0;
		for(File current:ads){
			fileData = current.getName().split("_");
			try {
				int counter = Integer.valueOf(fileData[2].trim());
				if (counter > i_seed) {
					i_seed = counter;
				}
			} catch (NumberFormatException e) {
				// Not a numeric counter; ignore it.
			}
			if (fileData[1].toLowerCase().startsWith("x")) {
				current.delete();
			}
		}
		
		createCache(b_seed, i_seed);
	}
    
	/**
	 * Copies is into outFile in 1024-byte chunks and closes both streams in finally, so the caller
	 * hands over the input stream; failures are only printed, never thrown.
	 */
	private void copyAssets(InputStream is, File outFile) {
		OutputStream out = null;
		try {
			out = new FileOutputStream(outFile);
			byte[] buf = new byte[1024];
			int len;
			while ((len = is.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			out.flush();
			// finally closes out again; a second close of a FileOutputStream has no further
			// effect.
			out.close();
		} catch (FileNotFoundException e) {
			System.out.println("[AdPath-copyAssets] " + e.getMessage());
		} catch (IOException e) {
			System.out.println("[AdPath-copyAssets] " + e.getMessage());
		} finally {
			try {
				if (out != null) out.close();
				is.close();
			} catch (IOException e) {
				System.out.println("[AdPath-copyAssets] " + e.getMessage());
			}
		}
	}
	
	/**
	 * Decodes the whole image and closes the stream; returns true only when the image is strictly
	 * taller than wide, so a square image counts as landscape.
	 */
	private boolean isPortrait(InputStream is){
		Bitmap bitmap = BitmapFactory.decodeStream(is);
		try {
			is.close();
		} catch (IOException e) {
		}
		return bitmap.getWidth() < bitmap.getHeight();
	}
	
	/**
	 * Turns resource-name underscores into dots, e.g. com_a_b into com.a.b, then returns the
	 * exact-case cappedList entry that matches ignoring case, restoring capitals that lowercase
	 * resource names cannot hold.
	 */
	private String processName(String orig) {
		// Package names whose original capitalization is restored.
		// add processed name exceptions HERE
		String[] cappedList = {
				"com.selvoro.soundboard.baum.FartSoundBoard",
		};
		System.out.println("[AdPath-processedName] orig: "+orig);
		String packageName = orig.replace("_", ".");
		for (int i=0; i<cappedList.length; i++) {
			if(packageName.equalsIgnoreCase(cappedList[i])) {
				System.out.println("[AdPath-processedName] " + cappedList[i]);
				return cappedList[i];
			}
		}
		System.out.println("[AdPath-processedName] !cappedList: "+packageName);
		return packageName;
	}
	
	/**
	 * Stores newVersionID under last_cache_update; commit writes synchronously and its boolean
	 * result is ignored.
	 */
	private void updateVersionRecord(int newVersionID){
		SharedPreferences.Editor prefEdit = prefs.edit();
		prefEdit.putInt("last_cache_update", newVersionID);
		prefEdit.commit();
	}

	/**
	 * One selected ad: its file name, the package taken from the name's first segment, and its
	 * type.
	 */
	public class Advert {

		private String filename;
		private String filepath;
		private String targetApk;
		private int adType;

		/**
		 * filepath is built only for BANNER and INTERSTITIAL; for any other type, PREAD included,
		 * it stays null.
		 */
		public Advert (String filename, String targetApk, int adType) {
			this.filename = filename;
			this.targetApk = targetApk;
			this.adType = adType;

			if (adType == BANNER) {
				filepath = bannerRoot + "/" + this.filename;
			} else if (adType == INTERSTITIAL) {
				filepath = interstitialRoot + "/" + this.filename;
			}
		}
		
		public String getFilename() {
			return this.filename;
		}

		public String getFilepath() {
			return this.filepath;
		}

		public String getAPK() {
			return this.targetApk;
		}

		public int getAdType() {
			return this.adType;
		}

	}
}
