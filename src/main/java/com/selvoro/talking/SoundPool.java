/*
 * Loads one pooled sound per animation number on a background thread, in order of ids and then of
 * count. A name is the id plus the index when the count is above one, and the bare id otherwise.
 */
package com.selvoro.talking;

import android.content.Context;
import android.media.AudioManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SoundPool extends android.media.SoundPool {
	private List<Integer> soundFile = Collections.synchronizedList(new ArrayList<Integer>());
	private String[] ids;
	private int[] animationTotal;
	private int lastStreamId;
	
	public SoundPool(final Context context, int maxStreams, String[] ids, int[] animationTotal) {
		super(maxStreams, AudioManager.STREAM_MUSIC, 100);
		
		this.animationTotal = animationTotal;
		this.ids = ids;
		loadResource(context);
	}
	
	private void loadResource(final Context context) {
		new Thread(new Runnable() {
			public void run() {
				int counter = 0;
				
				for (String id: ids) {
					for (int i = 0; i < animationTotal[counter]; i++) {
						String find;
						if (animationTotal[counter] > 1) {
							find = id + i;
						} else {
							find = id;
						}
						
						int resource = context.getResources().getIdentifier(find, "raw", context.getPackageName());
						if (resource > 0) {
							soundFile.add(load(context, resource, 1));
						} else {
							// A missing resource stores -1 so later entries keep their animation
							// index.
							soundFile.add(-1);
						}
					}
					
					counter++;
				}
			}
		}).start();
	}
	
	public void play(int animation, boolean isLoop) {
		// Skips indices not yet loaded by the thread or marked -1; stop halts only the last stream
		// started.
		if (animation < soundFile.size() && soundFile.get(animation) >= 0) {
			lastStreamId = play(soundFile.get(animation), 1, 1, 1, isLoop ? -1 : 0, 1);
		}
	}
	
	public void stop() {
		stop(lastStreamId);
	}
}
