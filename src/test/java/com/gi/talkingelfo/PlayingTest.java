/*
 * Robolectric tests that open the splash and the playing screen and check extraction, button
 * modes, touch zones, drag frames, songs, purchases and the voice loop. Work on other threads,
 * such as drawing, songs and the microphone, is awaited with waitFor rather than assumed done.
 * Static state such as SongListener.playingSong and the purchase flags is set and cleared inside
 * the tests that use it.
 */
package com.gi.talkingelfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.gi.inapplibrary.InAppBilling;
import com.gi.playinglibrary.PlayingBaseActivity;
import com.gi.playinglibrary.core.constants.PlayingConstants;
import com.gi.talkingelfo.listener.SongListener;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

public class PlayingTest extends Screen {
	/**
	 * Returns the resource id of the image in the latest alert dialog. Both the purchase dialog
	 * and ComingSoonListener set an ImageView as the dialog's only view.
	 */
	private int dialogImage() {
		return shadowOf(((ImageView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void splashExtractsTheArchiveThenOpensPlaying() {
		open();
		// Archive files land under files/.TalkingElf, the folder the character loads its frames
		// and sounds from.
		File folder = new File(playing.getFilesDir(), ".TalkingElf");
		assertTrue(new File(folder, "Starting/0.png").isFile());
		assertTrue(new File(folder, "audio/piano/boca_22.wav").isFile());
		assertEquals(Playing.class.getName(), playing.getIntent().getComponent().getClassName());
		assertEquals(R.raw.plist, playing.getIntent().getIntExtra(PlayingConstants.EXTRA_PLIST_RES_ID, 0));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void startingThenIdleSelectsTalk() {
		open();
		surfaceCreated();
		// The draw thread advances the animations, so the test waits until the talk button shows
		// as selected.
		waitFor(() -> image(R.id.imageButtonGrabar) == R.drawable.btn_talking_selected);
		assertEquals("Idle", animation());
		assertEquals(View.VISIBLE, playing.findViewById(R.id.buttonsBar).getVisibility());
	}

	@Test
	public void musicInThenTalkStopsTheSongAndPlaysOut() throws Exception {
		open();
		click(R.id.imageButtonMusic);
		assertEquals("InstrumentIn", animation());
		assertEquals(R.drawable.btn_music_selected, image(R.id.imageButtonMusic));
		assertEquals(View.VISIBLE, playing.findViewById(R.id.cortinilla).getVisibility());
		File song = new File(playing.getFilesDir(), ".TalkingElf/songs/1");
		song.getParentFile().mkdirs();
		// Two notes of 100 ms each, key 0 then key 1, looped. With keys C3 and D3, the third note
		// played is C3 again.
		Files.write(song.toPath(), "0 100 1 100".getBytes());
		SongListener.playingSong = true;
		character.getSoundManager().playSong("songs", 1, "piano", new String[] {"C3", "D3"}, true, playing.new ElfoSongCallback());
		waitFor(() -> played.size() == 3);
		assertEquals(Arrays.asList("audio/piano/C3.wav", "audio/piano/D3.wav", "audio/piano/C3.wav"), played);
		click(R.id.imageButtonGrabar);
		assertEquals("InstrumentOut", animation());
		assertEquals(R.drawable.btn_talking_selected, image(R.id.imageButtonGrabar));
		assertEquals(R.drawable.btn_music_selector, image(R.id.imageButtonMusic));
		waitFor(() -> !SongListener.playingSong);
		// After the song callback has cleared the flag, 300 ms more with no new note shows the
		// song thread has ended.
		int notes = played.size();
		Thread.sleep(300);
		assertEquals(notes, played.size());
	}

	@Test
	public void gingerPlaysThenReturnsToTalkWithoutCurtain() {
		open();
		surfaceCreated();
		waitFor(() -> "Idle".equals(animation()));
		click(R.id.imageButtonGinger);
		assertTrue(animation().startsWith("GingerbreadMan"));
		assertEquals(R.drawable.btn_galleta_selected, image(R.id.imageButtonGinger));
		waitFor(() -> image(R.id.imageButtonGrabar) == R.drawable.btn_talking_selected);
		assertEquals(R.drawable.btn_galleta_selector, image(R.id.imageButtonGinger));
		assertEquals(View.GONE, playing.findViewById(R.id.cortinilla).getVisibility());
	}

	@Test
	public void photoShowsComingSoon() {
		open();
		click(R.id.imageButtonPhoto);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(R.drawable.coming_soon, dialogImage());
	}

	@Test
	public void backKeyFinishes() {
		open();
		// Back runs the exit banner's callback, which finishes the activity.
		playing.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(playing.isFinishing());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void frameIsScaledToFillTheView() {
		open();
		character.playAnimation("Idle");
		// Draws one pass straight onto a bitmap. drawFrame does not use the holder, so null is
		// passed.
		Bitmap screen = Bitmap.createBitmap(character.getWidth(), character.getHeight(), Bitmap.Config.ARGB_8888);
		((Playing.ElfoView) character).createDrawThreadInstance(playing, null, null, R.drawable.bg_noads, 12).drawFrame(new Canvas(screen));
		int w = screen.getWidth(), h = screen.getHeight(), middle = screen.getPixel(w / 2, h / 2);
		// The frame, an ellipse, fills the view.
		assertEquals(middle, screen.getPixel(w / 2, h / 20));
		assertEquals(middle, screen.getPixel(w / 20, h / 2));
		// A frame that fills the view touches the edge midpoints but not the corners.
		assertNotEquals(middle, screen.getPixel(w / 20, h / 20));
	}

	@Test
	public void tapPlaysTheZoneOnlyWhenValid() {
		open();
		character.playAnimation("Idle");
		tap(0.5f, 0.3f);
		assertEquals("Nose", animation());
		// A zone fires only when the current animation is in its Valid list, so this tap during
		// Nose changes nothing.
		tap(0.5f, 0.65f);
		assertEquals("Nose", animation());
	}

	@Test
	public void dragFartsAndFollowsTheFingerThenReleasePlaysTheUpSequence() {
		open();
		character.playAnimation("Idle");
		// Within the doubled margin left of the zone.
		touch(MotionEvent.ACTION_DOWN, 0.25f - 12f / character.getWidth(), 0.86f);
		assertEquals("Ass1", animation());
		assertEquals(0, character.getFrame());
		// Moving holds the frame that matches the finger's place across the zone, from left to
		// right, so a point further right gives a later frame.
		touch(MotionEvent.ACTION_MOVE, 0.74f, 0.86f);
		assertEquals(3, character.getFrame());
		touch(MotionEvent.ACTION_MOVE, 0.5f, 0.86f);
		assertEquals("Ass1", animation());
		assertEquals(2, character.getFrame());
		touch(MotionEvent.ACTION_UP, 0.5f, 0.86f);
		assertEquals("AssOut", animation());
		// The next touch takes the following entry of the zone's sequence.
		touch(MotionEvent.ACTION_DOWN, 0.5f, 0.86f);
		assertEquals("Ass2", animation());
		assertEquals(Arrays.asList("audio/farts/1.wav", "audio/farts/2.wav"), played);
	}

	@Test
	public void purchaseUnlocksOnlyWhenPaid() throws Exception {
		open();
		click(R.id.imageButtonCompra);
		assertEquals(R.drawable.billing_img_elfo, dialogImage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast());
		assertEquals(playing.getString(R.string.purchase_not_available), ShadowToast.getTextOfLatestToast());
		assertFalse(PlayingBaseActivity.desbloqueada);
		// InAppBilling's private static paid is set through reflection, so the second purchase
		// succeeds.
		Field paid = InAppBilling.class.getDeclaredField("paid");
		paid.setAccessible(true);
		paid.set(null, true);
		click(R.id.imageButtonCompra);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> PlayingBaseActivity.desbloqueada);
		// Both statics are reset because they outlive the test in the same process.
		paid.set(null, false);
		PlayingBaseActivity.desbloqueada = false;
	}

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
		// A tap made while a song plays adds no sound to the played list.
		SongListener.playingSong = true;
		character.playAnimation("InstrumentIdle");
		tap(0.5f, 0.3f);
		SongListener.playingSong = false;
		// Four taps give three sounds, and the notes are numbered in the order played, across
		// zones.
		assertEquals(Arrays.asList("audio/piano/boca_1.wav", "audio/piano/boca_2.wav", "audio/piano/barriga_3.wav"), played);
	}

	@Test
	public void loudVoiceIsListenedToThenRepeatedHigher() {
		level = 0x70;
		loud = 3;
		open();
		character.playAnimation("Idle");
		waitFor(() -> !spoken.isEmpty() && "Idle".equals(animation()));
		assertEquals(Arrays.asList("Idle", "Listen", "Listen"), heard);
		String[] talk = spoken.get(0).split(" ");
		assertEquals("Talk", talk[0]);
		// talk plays at one and a half times the recording rate.
		assertTrue(Integer.parseInt(talk[1]) > rate);
		// Three loud reads, then half a second of silence.
		assertTrue(Integer.parseInt(talk[2]) >= 3 * 2048 + rate);
	}

	@Test
	public void quietVoiceRecordsNothing() {
		level = 0x30;
		loud = 1000;
		open();
		character.playAnimation("Idle");
		// Waits for many reads, so an absent trigger cannot be put down to slowness.
		waitFor(() -> reads > 100);
		assertEquals("Idle", animation());
		assertTrue(spoken.isEmpty());
	}

	@Test
	public void friendCollectionOpensThePremiumInTheStore() {
		open();
		click(R.id.imageButtonFriendCollection);
		Intent market = shadowOf(playing).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(BuildConfig.URL_MARKET_PREMIUM, market.getDataString());
	}
}
