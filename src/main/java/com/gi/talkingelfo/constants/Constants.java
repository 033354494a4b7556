/*
 * Gathers the app's string keys, a sound index limit, the byte codes for the piano and ginger UI
 * modes, and the animation names, on top of those inherited from PlayingConstants, so all are
 * reachable through one class.
 */
package com.gi.talkingelfo.constants;

import com.gi.playinglibrary.core.constants.PlayingConstants;

/**
 * <p>
 * Constantes de apoyo <br>
 * </p>
 */

public class Constants extends PlayingConstants {
	public static final String PIANO_MODE_PIANO = "piano_mode";
	
	public static final String TOUCHTYPE_DRAG = "touch_drag";
	public static final String PIANO = "piano";
	
	public static final int MAX_SOUND_INDEX = 22;
	
	public static final byte UIMODE_PIANO = 2;
	public static final byte UIMODE_GINGER = 3;
	
	public static final String ANIM_GINGER1 = "GingerbreadMan1";
	public static final String ANIM_GINGER2 = "GingerbreadMan2";
	public static final String ANIM_GINGER3 = "GingerbreadMan3";
	public static final String ANIM_PIANO = "InstrumentIn";
	public static final String ANIM_PIANO_OUT = "InstrumentOut";
}
