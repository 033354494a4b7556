/*
 * Drives the app from standard input, after opening the splash and playing screen and firing the
 * surface callback. Each line is split into comma-separated commands, each applied as a button
 * click, a purchase confirmation, a back key, a touch at fractional coordinates, or a burst of
 * microphone sound. After the start and after each line, show idles the main looper for about a
 * second and prints what the screen went through. It then clears the sounds, the played-back audio
 * and the toast, so each report covers only its own line.
 */
package com.gi.talkingelfo;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import com.gi.playinglibrary.PlayingBaseActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Starts the app from the splash, then plays it with the commands of standard input (see README). */
public class Start extends Screen {
	private static final List<String> BUTTONS = Arrays.asList("talk", "music", "ginger", "photo", "buy", "friends");
	/**
	 * Index-aligned with BUTTONS, so a command's position in BUTTONS picks its view here.
	 */
	private static final int[] IDS = {R.id.imageButtonGrabar, R.id.imageButtonMusic, R.id.imageButtonGinger, R.id.imageButtonPhoto,
			R.id.imageButtonCompra, R.id.imageButtonFriendCollection};
	/**
	 * Only the first three buttons have a selected image, so the selected check stops at index 2.
	 */
	private static final int[] SELECTED = {R.drawable.btn_talking_selected, R.drawable.btn_music_selected, R.drawable.btn_galleta_selected};

	@Test
	public void start() throws Exception {
		open();
		surfaceCreated();
		show("start");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null; show(line)) {
			for (String command : line.split(",")) {
				String[] c = command.trim().split(" +");
				// The index in down, up, move is 0, 1, 2, which equals MotionEvent's ACTION_DOWN,
				// ACTION_UP and ACTION_MOVE, so it is passed as the action.
				int button = BUTTONS.indexOf(c[0]), action = Arrays.asList("down", "up", "move").indexOf(c[0]);
				if (button >= 0) click(IDS[button]);
				// The click above runs first, so the latest dialog is the one that click opened.
				if (c[0].equals("buy")) ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				if (c[0].equals("back")) playing.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				// For example, "down 0.5 0.25" presses halfway across the character and a quarter
				// of the way down.
				if (action >= 0) touch(action, Float.parseFloat(c[1]), Float.parseFloat(c[2]));
				if (c[0].equals("hear")) {
					level = (byte) (c[1].equals("loud") ? 0x70 : 0x30);
					// The microphone source fills the next 10 reads with this level, counting loud
					// down once per read, then gives silence.
					loud = 10;
				}
			}
		}
	}

	/**
	 * Stays set across polls so a curtain shown only briefly is still reported, and is cleared
	 * after printing.
	 */
	private boolean curtain;

	/** Lets a second pass, noting the animations and the curtain, then prints what the screen shows. */
	private void show(String command) {
		long end = System.currentTimeMillis() + 1000;
		List<String> animations = new ArrayList<String>(Arrays.asList(animation()));
		waitFor(() -> {
			// An animation is added only when it differs from the last one noted, so repeats
			// appear once.
			if (!animation().equals(animations.get(animations.size() - 1))) animations.add(animation());
			curtain |= playing.findViewById(R.id.cortinilla).isShown();
			return System.currentTimeMillis() > end;
		});
		String s = "> " + command + "\n  " + String.join(" > ", animations) + ", frame " + character.getFrame() + "; selected:";
		for (int i = 0; i < SELECTED.length; i++) s += image(IDS[i]) == SELECTED[i] ? " " + BUTTONS.get(i) : "";
		s += "; shown:";
		for (int i = 0; i < IDS.length; i++) s += playing.findViewById(IDS[i]).isShown() ? " " + BUTTONS.get(i) : "";
		s += curtain ? " curtain" : "";
		curtain = false;
		s += ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing() ? " dialog" : "";
		for (String sound : played) s += "\n  played " + sound;
		for (String said : spoken) s += "\n  said back (animation, Hz, bytes): " + said;
		Intent started = shadowOf(playing).getNextStartedActivity();
		s += started != null ? "\n  started " + started.getAction() + " " + started.getDataString() : "";
		s += ShadowToast.getLatestToast() != null ? "\n  toast: " + ShadowToast.getTextOfLatestToast() : "";
		System.out.println(s + "\n  unlocked: " + PlayingBaseActivity.desbloqueada + (playing.isFinishing() ? "; finishing" : ""));
		played.clear();
		spoken.clear();
		ShadowToast.reset();
	}
}
