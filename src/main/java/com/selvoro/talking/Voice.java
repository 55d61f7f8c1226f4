package com.selvoro.talking;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Random;

/**
 * Listens to the microphone, records what is said once it is louder than the amplitude limit
 * until it is quiet again, and plays the recording back at a higher rate, in a higher voice.
 * Recording and playback run on their own threads; the listener is called on the main thread.
 */
public class Voice {

	public interface OnVoiceListener {
		void OnPlayStart(int sequence);
		void OnPlayStop(int sequence);
		void OnRecordStart();
		void OnRecordStop();
		void OnError();
	}

	/** Recording rate in Hz. */
	public static final int AUDIO_FREQUENCY_DEFAULT = 11025;
	/** Playback rates in Hz, all higher than the recording rate. */
	public static final int[] AUDIO_FREQUENCY_OUT = {16000, 15000, 17500};
	public static final String PREFERENCE_KEY = "microphone";

	/**
	 * Peak of a 16-bit sample, 0 to 32768, that starts a recording and resets the quiet count.
	 */
	private static final int AMPLITUDE_LIMIT_DEFAULT = 6000;
	/** A recording ends after this much quiet. */
	private static final int SILENCE_MILLIS = 600;
	/** A recording ends at the latest after this long. */
	private static final int RECORD_MILLIS_MAX = 10000;

	private final Activity activity;
	private final ImageView imageViewTalk;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Recordings in order, never removed; a voice id is its index here.
	 */
	private final ArrayList<byte[]> voices = new ArrayList<byte[]>();
	private final Random rnd = new Random();
	private OnVoiceListener listener;
	private int amplitudeLimit = AMPLITUDE_LIMIT_DEFAULT;
	private boolean enabled = true;
	private boolean random = false;
	/**
	 * Keeps listen from starting a second recording thread while one is active.
	 */
	private boolean listening = false;
	/** Set when the recorder could not start; listening waits for the next readPreferences. */
	private boolean recorderFailed = false;
	/** Raised by stop(): threads of an older session end and report nothing. */
	private volatile int session = 0;
	private AudioTrack audioTrack;

	public Voice(Activity activity, ImageView imageViewTalk) {
		this.activity = activity;
		this.imageViewTalk = imageViewTalk;
		imageViewTalk.setVisibility(View.INVISIBLE);
		readPreferences();
	}

	public void setOnVoiceListener(OnVoiceListener listener) {
		this.listener = listener;
	}

	/**
	 * @param limit the calibrated amplitude limit; -1 keeps the default
	 */
	public void setAmplitudeLimitAutomatically(int limit) {
		if (limit != -1) {
			amplitudeLimit = limit;
		}
	}

	public void readPreferences() {
		// Lets listen try the microphone again after a recorder error.
		recorderFailed = false;
		enabled = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(PREFERENCE_KEY, true);
	}

	public void setRandom(boolean random) {
		this.random = random;
	}

	public int getLastVoiceID() {
		// -1 while nothing has been recorded.
		return voices.size() - 1;
	}

	/**
	 * Starts listening to the microphone.
	 * @param recordNow true records at once, false waits for input louder than the limit
	 */
	public void listen(final boolean recordNow) {
		if (!enabled || listening || recorderFailed) {
			return;
		}
		listening = true;
		imageViewTalk.setVisibility(View.VISIBLE);
		// Session and limit are taken now; a new limit only applies to the next listen.
		final int mySession = session;
		final int limit = amplitudeLimit;
		new Thread(new Runnable() {
			public void run() {
				record(mySession, limit, recordNow);
			}
		}).start();
	}

	private void record(int mySession, int limit, boolean recording) {
		// Bytes, at least 1024. getMinBufferSize returns a negative error code when unsupported,
		// which the max turns into 1024.
		int size = Math.max(AudioRecord.getMinBufferSize(AUDIO_FREQUENCY_DEFAULT, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 1024);
		AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, AUDIO_FREQUENCY_DEFAULT, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
		// A recorder that fails to set up is released and reported; the error blocks listen until
		// readPreferences.
		if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
			audioRecord.release();
			post(mySession, EVENT_ERROR, null);
			return;
		}
		audioRecord.startRecording();
		if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
			audioRecord.release();
			post(mySession, EVENT_ERROR, null);
			return;
		}
		if (recording) {
			post(mySession, EVENT_RECORD_START, null);
		}
		// size is in bytes; each 16-bit sample takes two.
		short[] buffer = new short[size / 2];
		ByteArrayOutputStream samples = new ByteArrayOutputStream();
		int quiet = 0;
		// Ends when stop() raises session, on silence, at the length limit or on a read error.
		while (session == mySession) {
			int read = audioRecord.read(buffer, 0, buffer.length);
			// Negative values are error codes.
			if (read < 0) {
				post(mySession, EVENT_ERROR, null);
				break;
			}
			int peak = 0;
			for (int i = 0; i < read; i++) {
				// The short is widened to int first, so -32768 gives 32768 without overflow.
				peak = Math.max(peak, Math.abs(buffer[i]));
			}
			if (!recording) {
				// Nothing is kept before the first loud buffer, so a recording starts with the
				// buffer that crossed the limit.
				if (peak <= limit) {
					continue;
				}
				recording = true;
				post(mySession, EVENT_RECORD_START, null);
			}
			for (int i = 0; i < read; i++) {
				// 16-bit PCM, low byte first, the byte order AudioTrack plays for
				// ENCODING_PCM_16BIT.
				samples.write(buffer[i] & 0xff);
				samples.write((buffer[i] >> 8) & 0xff);
			}
			// quiet counts samples since the last buffer with a peak above the limit.
			quiet = peak > limit ? 0 : quiet + read;
			// 11025 * 600 / 1000 = 6615 quiet samples end a recording; 11025 * 10000 / 1000 =
			// 110250 samples, 10 s, is the longest.
			if (quiet >= AUDIO_FREQUENCY_DEFAULT * SILENCE_MILLIS / 1000
					|| samples.size() / 2 >= AUDIO_FREQUENCY_DEFAULT * RECORD_MILLIS_MAX / 1000) {
				// The trailing quiet stays in the recording.
				post(mySession, EVENT_RECORD_STOP, samples.toByteArray());
				break;
			}
		}
		// Runs after every exit of the loop, including stop() and read errors.
		audioRecord.stop();
		audioRecord.release();
	}

	/**
	 * Plays a recording; OnPlayStart(sequence) when it starts, OnPlayStop(sequence) when it has
	 * played. With random on, the rate is one of AUDIO_FREQUENCY_OUT instead of the given one.
	 */
	public void play(int voiceId, int frequency, final int sequence) {
		// Taken before the id check, so a bad id still reports to the current session.
		final int mySession = session;
		if (voiceId < 0 || voiceId >= voices.size()) {
			// Unknown id: OnPlayStop arrives without an OnPlayStart, still posted to the main
			// thread.
			post(mySession, EVENT_PLAY_STOP, sequence);
			return;
		}
		final byte[] voice = voices.get(voiceId);
		// Faster than recorded: at 16000 Hz, 1 s recorded at 11025 Hz lasts about 0.69 s.
		final int rate = random ? AUDIO_FREQUENCY_OUT[rnd.nextInt(AUDIO_FREQUENCY_OUT.length)] : frequency;
		// Only one track exists at a time; the previous one is released first.
		releaseTrack();
		final AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, rate, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, Math.max(voice.length, 2), AudioTrack.MODE_STREAM);
		audioTrack = track;
		new Thread(new Runnable() {
			public void run() {
				try {
					track.play();
					// Reported after play() has started, before the data are written.
					post(mySession, EVENT_PLAY_START, sequence);
					track.write(voice, 0, voice.length);
					// Playing time from the sample count, since write returns once data are
					// buffered. Example: 22050 bytes are 11025 samples, about 689 ms at 16000 Hz.
					long end = System.currentTimeMillis() + (voice.length / 2) * 1000L / rate;
					// Polling every 10 ms lets stop() end the wait within about 10 ms.
					while (session == mySession && System.currentTimeMillis() < end) {
						Thread.sleep(10);
					}
				} catch (IllegalStateException e) {
					// released by stop()
				} catch (InterruptedException e) {
				}
				// Posted on every path; post drops it if stop() changed the session.
				post(mySession, EVENT_PLAY_STOP, sequence);
			}
		}).start();
	}

	/**
	 * Ends listening, recording and playback; no callback of theirs follows.
	 */
	public void stop() {
		// Invalidates all pending callbacks and ends the loops of running threads.
		session++;
		listening = false;
		imageViewTalk.setVisibility(View.INVISIBLE);
		if (audioTrack != null) {
			try {
				// The track is paused and emptied, not released; release() does that.
				audioTrack.pause();
				audioTrack.flush();
			} catch (IllegalStateException e) {
			}
		}
	}

	public void release() {
		stop();
		releaseTrack();
	}

	private void releaseTrack() {
		if (audioTrack != null) {
			audioTrack.release();
			audioTrack = null;
		}
	}

	private static final int EVENT_PLAY_START = 0;
	private static final int EVENT_PLAY_STOP = 1;
	private static final int EVENT_RECORD_START = 2;
	private static final int EVENT_RECORD_STOP = 3;
	private static final int EVENT_ERROR = 4;

	/**
	 * Runs on the UI thread. The session check drops events of a stopped session before any state
	 * changes.
	 */
	private void post(final int mySession, final int event, final Object data) {
		handler.post(new Runnable() {
			public void run() {
				if (session != mySession) {
					return;
				}
				if (event == EVENT_ERROR) {
					// Blocks listen until readPreferences clears it.
					recorderFailed = true;
				}
				if (event == EVENT_RECORD_STOP || event == EVENT_ERROR) {
					listening = false;
					imageViewTalk.setVisibility(View.INVISIBLE);
				}
				if (event == EVENT_RECORD_STOP) {
					// Stored before the listener hears OnRecordStop, so getLastVoiceID already
					// names it.
					voices.add((byte[]) data);
				}
				if (listener == null) {
					return;
				}
				switch (event) {
					// data is the boxed sequence for play events and the recorded bytes for a
					// record stop.
					case EVENT_PLAY_START: listener.OnPlayStart((Integer) data); break;
					case EVENT_PLAY_STOP: listener.OnPlayStop((Integer) data); break;
					case EVENT_RECORD_START: listener.OnRecordStart(); break;
					case EVENT_RECORD_STOP: listener.OnRecordStop(); break;
					case EVENT_ERROR: listener.OnError(); break;
				}
			}
		});
	}
}
