package com.gi.talkingelfo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gi.playinglibrary.core.views.BasicView;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

/** Opens the app as a device would: the splash, then the playing screen that it starts. */
@RunWith(RobolectricTestRunner.class)
public abstract class Screen {
	protected Splash splash;
	protected ActivityController<Playing> controller;
	protected Playing playing;
	protected BasicView character;
	/** The files given to the media players, in the extracted folder. */
	protected List<String> played = new ArrayList<String>();
	/** The microphone gives reads of level while loud lasts, then silence. */
	protected volatile int loud, reads, rate;
	protected byte level;
	/** The animations at the first three reads, and what was played back. */
	protected List<String> heard = new ArrayList<String>(), spoken = new ArrayList<String>();
	private boolean surface;

	protected void open() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(path(source));
			return new ShadowMediaPlayer.MediaInfo(100, 0);
		});
		ShadowAudioRecord.setSourceProvider(recorder -> {
			rate = recorder.getSampleRate();
			return new ShadowAudioRecord.AudioRecordSource() {
				@Override
				public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
					if (heard.size() < 3) heard.add(animation());
					reads++;
					Arrays.fill(buffer, offset, offset + size, loud-- > 0 ? level : 0);
					return size;
				}
			};
		});
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> spoken.add(animation() + " " + track.getSampleRate() + " " + data.length));
		splash = Robolectric.buildActivity(Splash.class).setup().get();
		Intent next = waitFor(() -> shadowOf(splash).getNextStartedActivity());
		controller = Robolectric.buildActivity(Playing.class, next).setup();
		playing = controller.get();
		character = (BasicView) ((ViewGroup) playing.findViewById(R.id.characterContainer)).getChildAt(0);
	}

	private static String path(DataSource source) {
		try {
			Field path = DataSource.class.getDeclaredField("dataSource");
			path.setAccessible(true);
			String file = (String) path.get(source);
			return file.substring(file.indexOf(".TalkingElf/") + 12);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Fires the surface callback that a device would, which starts the character's thread. */
	protected void surfaceCreated() {
		surface = true;
		character.surfaceCreated(character.getHolder());
	}

	@After
	public void close() {
		if (controller == null) return;
		controller.pause();
		if (surface) character.surfaceDestroyed(character.getHolder());
	}

	protected String animation() {
		return character.getCurrentAnimation().getAnimationName();
	}

	/** Touches the character at the point given as fractions of its size. */
	protected void touch(int action, float x, float y) {
		character.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x * character.getWidth(), y * character.getHeight(), 0));
	}

	protected void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	protected int image(int viewId) {
		return shadowOf(((ImageView) playing.findViewById(viewId)).getDrawable()).getCreatedFromResId();
	}

	protected void click(int viewId) {
		playing.findViewById(viewId).performClick();
	}

	/** Runs the main looper until the value is there (not null, not false). */
	protected static <T> T waitFor(Supplier<T> value) {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			T t = value.get();
			if (t != null && !Boolean.FALSE.equals(t)) return t;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("timed out");
	}
}
