package com.selvoro.talking;

import static org.robolectric.Shadows.shadowOf;

import android.media.AudioRecord;
import android.os.Looper;

import com.selvoro.settings.MyApplication;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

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

	/**
	 * Call first in every test, before an activity is built.
	 */
	public static void prepare() {
		microphone.clear();
		// Ads on and the video ad time lock cleared, since both are statics kept between tests.
		MyApplication.Ads = true;
		set(com.selvoro.marketing.VideoAd.class, null, "timeLocked", 0L);
		ShadowView.setUseRealViewAnimations(true);
		// Every media source reports a duration of 1000 ms and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowAudioRecord.setSourceProvider((AudioRecord record) -> new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] audioData, int offset, int size, boolean isBlocking) {
				short[] next = microphone.poll();
				// A queued buffer gives at most size samples; with none queued, size samples of
				// silence.
				int n = next == null ? size : Math.min(size, next.length);
				for (int i = 0; i < n; i++) {
					// Samples past size in a queued buffer are dropped, not kept for the next
					// read.
					audioData[offset + i] = next == null ? 0 : next[i];
				}
				try {
					// Sleeps as long as recording would take, at least 1 ms: 1600 samples at 16000
					// Hz is 100 ms.
					Thread.sleep(Math.max(1, n * 1000L / record.getSampleRate()));
				} catch (InterruptedException e) {
					// An interrupted read returns no samples.
					return 0;
				}
				return n;
			}
		});
	}

	/** Runs the main looper until the condition holds, while the app's threads work. */
	public static void waitUntil(BooleanSupplier condition) {
		// A 15 second limit turns a hang into a failure.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Idles before every check so work posted from other threads runs each pass.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** A private field of the app, read as the app holds it; a class as owner reads a static one. */
	@SuppressWarnings("unchecked")
	public static <T> T get(Object owner, String name) {
		try {
			boolean isStatic = owner instanceof Class;
			// getDeclaredField sees only fields of that exact class, not inherited ones.
			Field field = (isStatic ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(isStatic ? null : owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Resets a private field that outlives a test. */
	public static void set(Class<?> type, Object owner, String name, Object value) {
		try {
			// The type is given apart from the owner so a static field can take owner null.
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			field.set(owner, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
