/*
 * Tests talk-back on MainActivity by queueing square-wave samples on Host.microphone and capturing
 * whatever AudioTrack writes through the OnAudioDataWrittenListener. open stores the microphone
 * preference, builds the activity and advances the main looper past the start animation, so it is
 * in the idle animation. Tests then follow the animation held by the activity's frameAnimation
 * field through its listen, talk and idle states. stop removes the listener, clears any custom
 * recorder source and calls onPause on the activity.
 */
package com.selvoro.talking;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.selvoro.talking.baum.TalkingDonaldDonkey.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Arrays;

/**
 * Talk back through the talking screen, with the microphone fed samples that the test makes.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest implements ShadowAudioTrack.OnAudioDataWrittenListener {

	private MainActivity activity;
	/**
	 * Holds every byte written to any AudioTrack, while playedRate keeps the sample rate of the
	 * latest write.
	 */
	private final ByteArrayOutputStream played = new ByteArrayOutputStream();
	private int playedRate;

	@Before
	public void start() {
		Host.prepare();
		ShadowAudioTrack.addAudioDataListener(this);
	}

	@After
	public void stop() {
		ShadowAudioTrack.removeAudioDataListener(this);
		ShadowAudioRecord.clearSource();
		if (activity != null) {
			activity.onPause();
		}
	}

	@Override
	public synchronized void onAudioDataWritten(AudioTrack track, byte[] data, AudioFormat format) {
		played.write(data, 0, data.length);
		playedRate = format.getSampleRate();
	}

	private void open(boolean microphone, Intent intent) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("microphone", microphone).commit();
		activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// the start animation ends in the idle animation, which listens
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(14 * Animations.ANIMATION_INTERVAL));
		assertEquals(Animations.ANIMATION_WAIT, playing());
	}

	private int playing() {
		return ((FrameAnimation) Host.get(activity, "frameAnimation")).currentAnimation();
	}

	/**
	 * Alternates +amplitude and -amplitude, so the peak equals the amplitude; e.g. amplitude 3 and
	 * count 4 give {3, -3, 3, -3}.
	 */
	private static short[] samples(int amplitude, int count) {
		short[] samples = new short[count];
		for (int i = 0; i < count; i++) {
			samples[i] = (short) (i % 2 == 0 ? amplitude : -amplitude);
		}
		return samples;
	}

	/**
	 * Each buffer holds 256 samples, so speak(20000, 8) queues 2048 samples.
	 */
	private static void speak(int amplitude, int buffers) {
		for (int i = 0; i < buffers; i++) {
			Host.microphone.add(samples(amplitude, 256));
		}
	}

	@Test
	public void loudInputIsRecordedAndPlayedBackHigher() {
		open(true, new Intent());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ImageViewTalk).getVisibility());
		speak(20000, 8);

		// The states must come in this order: listening, then talking back, then idle again.
		Host.waitUntil(() -> playing() == Animations.ANIMATION_LISTEN[0]);
		Host.waitUntil(() -> playing() == Animations.ANIMATION_TALK[0]);
		Host.waitUntil(() -> playing() == Animations.ANIMATION_WAIT);

		byte[] bytes;
		synchronized (this) {
			bytes = played.toByteArray();
		}
		// the spoken samples come first, then the quiet that ended the recording
		byte[] spoken = new byte[8 * 256 * 2];
		// Builds the expected 16-bit little-endian bytes, low byte first: 20000 is 0x4E20, giving
		// 0x20 then 0x4E.
		for (int i = 0; i < 8 * 256; i++) {
			short sample = samples(20000, 256)[i % 256];
			spoken[2 * i] = (byte) sample;
			spoken[2 * i + 1] = (byte) (sample >> 8);
		}
		assertArrayEquals(spoken, Arrays.copyOf(bytes, spoken.length));
		// Playback must use one of the AUDIO_FREQUENCY_OUT rates and be faster than
		// AUDIO_FREQUENCY_DEFAULT, which raises the pitch.
		assertTrue(Arrays.stream(Voice.AUDIO_FREQUENCY_OUT).anyMatch(rate -> rate == playedRate));
		assertTrue(playedRate > Voice.AUDIO_FREQUENCY_DEFAULT);
	}

	@Test
	public void inputBelowTheLimitRecordsNothing() throws Exception {
		open(true, new Intent());
		// With no limit passed, amplitude 5000 stays below the default threshold; once every
		// buffer is consumed, 700 ms of real time plus an idle still leave the idle animation.
		speak(5000, 20);
		Host.waitUntil(() -> Host.microphone.isEmpty());
		Thread.sleep(700);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Animations.ANIMATION_WAIT, playing());
	}

	@Test
	public void calibratedLimitFromTheStartScreenIsUsed() {
		// The same 5000 amplitude that records nothing above now starts listening, because "auto"
		// lowers the limit to 2500.
		open(true, new Intent().putExtra("auto", 2500));
		speak(5000, 8);
		Host.waitUntil(() -> playing() == Animations.ANIMATION_LISTEN[0]);
	}

	@Test
	public void microphoneSwitchOffListensToNothing() throws Exception {
		open(false, new Intent());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.ImageViewTalk).getVisibility());
		speak(20000, 8);
		Thread.sleep(300);
		// All 8 buffers are still queued after 300 ms, so nothing was read from the microphone.
		assertEquals(8, Host.microphone.size());
	}

	@Test
	public void failingRecorderGivesTheIdleAnimation() throws Exception {
		// Every read fails with ERROR_INVALID_OPERATION; the talk button must then turn invisible
		// while the idle animation keeps playing.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] audioData, int offset, int size, boolean isBlocking) {
				return android.media.AudioRecord.ERROR_INVALID_OPERATION;
			}
		});
		open(true, new Intent());
		Host.waitUntil(() -> activity.findViewById(R.id.ImageViewTalk).getVisibility() == View.INVISIBLE);
		assertEquals(Animations.ANIMATION_WAIT, playing());
	}
}
