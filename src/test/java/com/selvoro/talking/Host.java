package com.selvoro.talking;

import android.media.AudioRecord;

import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.util.DataSource;

/**
 * What a device would tell the app and Robolectric does not know: the app's sounds can be played,
 * view animations run by the clock (the start map's bouncing restarts itself for ever), and the
 * microphone delivers its samples in real time (silence unless a test sets samples).
 */
public class Host {

	/** The samples the microphone delivers next, one buffer per read; silence when empty. */
	public static final java.util.concurrent.ConcurrentLinkedQueue<short[]> microphone = new java.util.concurrent.ConcurrentLinkedQueue<short[]>();

	public static void prepare() {
		microphone.clear();
		ShadowView.setUseRealViewAnimations(true);
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowAudioRecord.setSourceProvider((AudioRecord record) -> new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] audioData, int offset, int size, boolean isBlocking) {
				short[] next = microphone.poll();
				int n = next == null ? size : Math.min(size, next.length);
				for (int i = 0; i < n; i++) {
					audioData[offset + i] = next == null ? 0 : next[i];
				}
				try {
					Thread.sleep(Math.max(1, n * 1000L / record.getSampleRate()));
				} catch (InterruptedException e) {
					return 0;
				}
				return n;
			}
		});
	}
}
