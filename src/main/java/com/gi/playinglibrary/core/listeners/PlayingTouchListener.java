package com.gi.playinglibrary.core.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.gi.playinglibrary.core.constants.PlayingConstants;
import com.gi.playinglibrary.core.data.AnimationConfig;
import com.gi.playinglibrary.core.data.TouchZone;
import com.gi.playinglibrary.core.views.BasicView;

import java.util.List;
import java.util.Map;

/**
 * Offers each touch on the character to its zones, until one takes it.
 */
public class PlayingTouchListener implements View.OnTouchListener {
	protected BasicView character;
	protected Map<String, List<TouchZone>> zones;
	/** A small slack around every zone, in pixels. */
	protected float marginWidth, marginHeight;
	protected TouchZone lastTouch;
	private TouchZone touched;

	public PlayingTouchListener(BasicView character, Map<String, List<TouchZone>> zones) {
		this.character = character;
		this.zones = zones;
		marginWidth = marginHeight = 8 * character.getResources().getDisplayMetrics().density;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			processUpTouch(touched);
			touched = null;
			return true;
		}
		for (List<TouchZone> list : zones.values()) {
			for (TouchZone z : list) {
				if (processTouch(character, action, character.getCurrentAnimation(), event.getX(), event.getY(), action == MotionEvent.ACTION_DOWN, z)) {
					touched = z;
					return true;
				}
			}
		}
		return true;
	}

	/** A "touch" zone plays its animation on a down inside it, when valid for the current one. */
	protected boolean processTouch(BasicView character, int action, AnimationConfig currentAnim, float x, float y, boolean isDown,
			TouchZone z) {
		if (isDown && PlayingConstants.TOUCHTYPE_TOUCH.equals(z.getTouchType()) && z.isValid(currentAnim.getAnimationName())
				&& containsTouch(x, y, z, marginHeight * z.heightFactor, marginWidth * z.widthFactor)) {
			character.playAnimation(z.getAnimationName());
			return true;
		}
		return false;
	}

	protected void processUpTouch(TouchZone touch) {
		character.holdFrame(-1);
	}

	/** Whether the point lies in the zone, grown by the adjusts on every side. */
	protected boolean containsTouch(float x, float y, TouchZone z, float hAdjust, float wAdjust) {
		float w = character.getWidth(), h = character.getHeight();
		return x >= z.x * w - wAdjust && x <= (z.x + z.width) * w + wAdjust
				&& y >= z.y * h - hAdjust && y <= (z.y + z.height) * h + hAdjust;
	}
}
