/*
 * Plays sound files from the extracted folder with a MediaPlayer and plays songs note by note on a
 * thread. It also runs a listening thread that records the microphone while the character is idle
 * and plays the recording back faster. Both threads stop by interruption: stopSongThread and
 * stopListening clear their field, so a new thread can be started. The listening thread moves the
 * character through Listen, Talk and back to Idle with playAnimation, and reads the current
 * animation to decide when to record.
 */
package com.gi.playinglibrary.core.utils;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;

import com.gi.playinglibrary.core.constants.PlayingConstants;
import com.gi.playinglibrary.core.data.AnimationConfig;
import com.gi.playinglibrary.core.views.BasicView;
import com.gi.playinglibrary.interfaces.IPlayingCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Sounds and songs from the extracted folder, and the talk: what the character hears, said back higher.
 */
public class SoundManagerBase {
	private static final String TAG = "SoundManagerBase";
	/** Sample rate of the recording; played back at 1.5 times this. */
	private static final int RATE = 16000;

	private BasicView character;
	private String basePath;
	private MediaPlayer sound;
	private Thread songThread;
	private Thread listenThread;
	private Integer minAutoRecordAmplitude;

	public SoundManagerBase(BasicView character, String basePath) {
		this.character = character;
		this.basePath = basePath;
	}

	public void setMinAutoRecordAmplitude(Integer minAutoRecordAmplitude) {
		this.minAutoRecordAmplitude = minAutoRecordAmplitude;
	}

	public void playSound(MediaPlayer mp, String path, boolean loop, AnimationConfig.LocationResources location) {
		// Only a player that actually started is kept as the current sound, which stop() halts
		// later.
		if (play(mp, path, loop)) sound = mp;
	}

	private boolean play(MediaPlayer mp, String path, boolean loop) {
		try {
			// reset lets one player be reused for each file. A missing or unreadable file is
			// logged and gives false.
			mp.reset();
			mp.setDataSource(new File(basePath, path).getPath());
			mp.setLooping(loop);
			mp.prepare();
			mp.start();
			return true;
		} catch (IOException e) {
			Log.e(TAG, "Cannot play " + path, e);
			return false;
		}
	}

	/**
	 * Plays the file <collection>/<songNum> on a thread: notes, each an index into keys and its
	 * milliseconds; a key sounds from audio/<keyType>/<key>.wav. The callback runs when it ends.
	 */
	public void playSong(final String collection, final int songNum, final String keyType, final String[] keys, final boolean loop,
			final IPlayingCallback callback) {
		stopSongThread();
		songThread = new Thread() {
			@Override
			public void run() {
				MediaPlayer player = new MediaPlayer();
				try {
					// The song file is whitespace-separated numbers, read whole. For 0 100 1 100
					// with keys C3 and D3, it plays audio/<keyType>/C3.wav, waits 100 ms, plays
					// D3.wav, waits 100 ms, and starts over when loop is set. A trailing unpaired
					// number is skipped.
					String[] notes = new String(Files.readAllBytes(new File(basePath, collection + "/" + songNum).toPath())).trim().split("\\s+");
					do {
						for (int i = 0; i + 1 < notes.length; i += 2) {
							play(player, "audio/" + keyType + "/" + keys[Integer.parseInt(notes[i])] + ".wav", false);
							sleep(Long.parseLong(notes[i + 1]));
						}
					} while (loop);
				} catch (IOException e) {
					Log.e(TAG, "Cannot read the song " + collection + "/" + songNum, e);
				} catch (InterruptedException e) {
				} finally {
					player.release();
					callback.callback();
				}
			}
		};
		songThread.start();
	}

	public void stopSongThread() {
		// The old thread ends at its next sleep, whose InterruptedException leads to its finally
		// block.
		if (songThread != null) songThread.interrupt();
		songThread = null;
	}

	/** Stops the song and the sound. */
	public void stop() {
		stopSongThread();
		if (sound != null && sound.isPlaying()) sound.stop();
	}

	public void startListening() {
		// Does nothing without a minimum amplitude, and never starts a second thread while one is
		// set.
		if (minAutoRecordAmplitude == null || listenThread != null) return;
		listenThread = new Thread() {
			@Override
			public void run() {
				listen();
			}
		};
		listenThread.start();
	}

	public void stopListening() {
		if (listenThread != null) listenThread.interrupt();
		listenThread = null;
	}

	/** Reads the microphone while idle; a peak over the minimum records until half a second under it. */
	private void listen() {
		// Each read is at least 2048 bytes, or the platform's minimum buffer if larger. At 16-bit
		// mono and 16000 Hz, one second is 32000 bytes.
		int size = Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 2048);
		AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
		byte[] buffer = new byte[size];
		ByteArrayOutputStream voice = new ByteArrayOutputStream();
		int quiet = 0;
		try {
			while (!Thread.currentThread().isInterrupted()) {
				AnimationConfig animation = character.getCurrentAnimation();
				// Between utterances the microphone is stopped unless the character is Idle, and
				// the check repeats every 50 ms. Once voice holds data this check is skipped, so
				// recording carries on during Listen.
				if (voice.size() == 0 && (animation == null || !PlayingConstants.ANIM_IDLE.equals(animation.getAnimationName()))) {
					if (recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) recorder.stop();
					Thread.sleep(50);
					continue;
				}
				if (recorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) recorder.startRecording();
				int read = recorder.read(buffer, 0, size);
				// A loud read starts or continues the utterance and resets the silence count. The
				// first loud read switches the character to Listen.
				if (read > 0 && peak(buffer, read) >= minAutoRecordAmplitude) {
					if (voice.size() == 0) character.playAnimation(PlayingConstants.ANIM_LISTEN);
					quiet = 0;
				} else if (read > 0 && voice.size() > 0) {
					quiet += read;
				} else {
					// Quiet reads before any loud one, and reads that return nothing, are dropped.
					continue;
				}
				voice.write(buffer, 0, read);
				// quiet counts bytes, so RATE bytes is 8000 samples, which is half a second at
				// 16000 Hz; that much silence ends the utterance.
				if (quiet >= RATE) {
					recorder.stop();
					talk(voice.toByteArray());
					voice.reset();
					quiet = 0;
				}
			}
		} catch (InterruptedException e) {
		} finally {
			recorder.release();
		}
	}

	private static int peak(byte[] buffer, int length) {
		int peak = 0;
		for (int i = 0; i + 1 < length; i += 2) {
			// Samples are little-endian 16-bit: the low byte is masked and the high byte is
			// shifted with its sign. For example, bytes 0x00 and 0xFF give -256, a peak of 256.
			peak = Math.max(peak, Math.abs((short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8))));
		}
		return peak;
	}

	private void talk(byte[] voice) throws InterruptedException {
		// Playback runs at 1.5 times the recording rate, 24000 Hz, so the voice sounds higher and
		// shorter. The static buffer holds the whole utterance.
		AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, RATE * 3 / 2, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
				voice.length, AudioTrack.MODE_STATIC);
		character.playAnimation(PlayingConstants.ANIM_TALK);
		try {
			track.write(voice, 0, voice.length);
			track.play();
			// Sleeps for the playback time of bytes/2 samples at 24000 Hz; for example, 48000
			// bytes sleep 1000 ms. The finally block returns to Idle even when interrupted.
			Thread.sleep(voice.length * 1000L / (RATE * 3));
		} finally {
			track.release();
			character.playAnimation(PlayingConstants.ANIM_IDLE);
		}
	}
}
