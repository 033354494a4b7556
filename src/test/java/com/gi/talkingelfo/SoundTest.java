package com.gi.talkingelfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gi.talkingelfo.listener.SongListener;

import org.junit.Test;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SoundTest extends Screen {
	@Test
	public void pianoNotesAreNumberedInTurnAndSilentDuringASong() {
		open();
		click(R.id.imageButtonMusic);
		character.playAnimation("InstrumentIdle");
		tap(0.5f, 0.3f);
		assertEquals("InstrumentNose_piano", animation());
		character.playAnimation("InstrumentIdle");
		tap(0.5f, 0.3f);
		character.playAnimation("InstrumentIdle");
		tap(0.5f, 0.65f);
		assertEquals("InstrumentBelly_piano", animation());
		SongListener.playingSong = true;
		character.playAnimation("InstrumentIdle");
		tap(0.5f, 0.3f);
		SongListener.playingSong = false;
		assertEquals(3, played.size());
		assertTrue(played.get(0).endsWith("/.TalkingElf/audio/piano/boca_1.wav"));
		assertTrue(played.get(1).endsWith("/.TalkingElf/audio/piano/boca_2.wav"));
		assertTrue(played.get(2).endsWith("/.TalkingElf/audio/piano/barriga_3.wav"));
	}

	@Test
	public void behindPlaysAFart() {
		open();
		character.playAnimation("Idle");
		tap(0.5f, 0.86f);
		assertEquals("AssOut", animation());
		assertEquals(1, played.size());
		assertTrue(played.get(0).endsWith("/.TalkingElf/audio/farts/1.wav"));
	}

	/**
	 * Feeds the microphone reads of the given byte, then silence; notes the animation at the first
	 * three reads, the number of reads and the sample rate.
	 */
	private void hear(final int loudReads, final byte level, final List<String> seen, final int[] readsAndRate) {
		ShadowAudioRecord.setSourceProvider(recorder -> {
			readsAndRate[1] = recorder.getSampleRate();
			return new ShadowAudioRecord.AudioRecordSource() {
				@Override
				public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
					if (seen.size() < 3) seen.add(animation());
					Arrays.fill(buffer, offset, offset + size, ++readsAndRate[0] <= loudReads ? level : 0);
					return size;
				}
			};
		});
	}

	@Test
	public void loudVoiceIsListenedToThenRepeatedHigher() {
		List<String> seen = new ArrayList<String>();
		List<String> spoken = new ArrayList<String>();
		int[] readsAndRate = new int[2];
		hear(3, (byte) 0x70, seen, readsAndRate);
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> spoken.add(animation() + " " + track.getSampleRate() + " " + data.length));
		open();
		character.playAnimation("Idle");
		waitFor(() -> !spoken.isEmpty() && "Idle".equals(animation()));
		assertEquals(Arrays.asList("Idle", "Listen", "Listen"), seen);
		String[] talk = spoken.get(0).split(" ");
		assertEquals("Talk", talk[0]);
		assertTrue(Integer.parseInt(talk[1]) > readsAndRate[1]);
		// Three loud reads, then half a second of silence.
		assertTrue(Integer.parseInt(talk[2]) >= 3 * 2048 + readsAndRate[1]);
	}

	@Test
	public void quietVoiceRecordsNothing() {
		List<String> seen = new ArrayList<String>();
		List<String> spoken = new ArrayList<String>();
		int[] readsAndRate = new int[2];
		hear(1000, (byte) 0x30, seen, readsAndRate);
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> spoken.add("spoken"));
		open();
		character.playAnimation("Idle");
		waitFor(() -> readsAndRate[0] > 100);
		assertEquals("Idle", animation());
		assertTrue(spoken.isEmpty());
	}
}
