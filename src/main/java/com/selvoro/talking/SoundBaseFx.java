/*
 * Loads numbered raw sounds for each filename prefix into its own list and plays them by prefix
 * index and file index, remembering stream ids so they can be stopped. Prefix i gets the resources
 * named prefix+0, prefix+1 and so on.
 */
package com.selvoro.talking;

import android.content.Context;
import android.media.AudioManager;

import java.util.ArrayList;
import java.util.Random;

public class SoundBaseFx extends android.media.SoundPool {
	private ArrayList<ArrayList<Integer>> soundFiles = new ArrayList<ArrayList<Integer>>();
	private String[] preFilename;
	public static final int TYPE_BASE = 0;
	public static final int TYPE_FX = 1;
	public static final int RANDOM = -1; // Abspielen einer beliebigen Sound-Datei
	
	private int lastEffectId;
	private int lastBaseStreamId;
	
	public SoundBaseFx(Context ctx, int maxStreams, String[] preFilename) {
		super(maxStreams, AudioManager.STREAM_MUSIC, 90);
		
		this.preFilename = preFilename.clone();
		loadResource(ctx);
	}
	
	private void loadResource(Context ctx) {
		for (int i = 0; i < preFilename.length; i++) {
			ArrayList<Integer> soundFilesTemp = new ArrayList<Integer>();
			// Loading stops at the first missing number (at most 999), so a gap ends that prefix's
			// list.
			for (int j = 0; j < 999; j++) {
				int resource = ctx.getResources().getIdentifier(preFilename[i] + j, "raw", ctx.getPackageName());
				if (resource == 0) {
					break;
				} else {
					soundFilesTemp.add(Integer.valueOf(this.load(ctx, resource, 1)));
				}
			}
		
			soundFiles.add(soundFilesTemp);
		}
	}
	
	public void play(int type, int fileNumber, boolean isLoop) {
		// Type must be a valid prefix index; fileNumber must be RANDOM or an index in that list,
		// and other values play nothing.
		if (fileNumber >= RANDOM && fileNumber < soundFiles.get(type).size()) {
			if (fileNumber == RANDOM) {
				fileNumber = new Random().nextInt(soundFiles.get(type).size());
			}
			
			// Loop -1 repeats until stopped and 0 plays once; base plays are also kept separately,
			// so stop covers the last base and last effect streams.
			lastEffectId = super.play(soundFiles.get(type).get(fileNumber).intValue(), 1, 1, 1, isLoop ? -1 : 0, 1);
			if (type == TYPE_BASE) {
				lastBaseStreamId = lastEffectId;
			}
		}
	}
	
	public void stop() {
		stopBase();
		stopEffect();
	}
	
	public void stopBase() {
		this.stop(lastBaseStreamId);
	}
	
	public void stopEffect() {
		this.stop(lastEffectId);
	}
}
