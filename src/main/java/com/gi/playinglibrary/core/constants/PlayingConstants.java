/*
 * Names shared by the plist, the listeners and the sound manager: animation names, touch zone
 * types and the intent extra for the plist id.
 */
package com.gi.playinglibrary.core.constants;

public class PlayingConstants {
	public static final String ANIM_IDLE = "Idle";
	public static final String ANIM_LISTEN = "Listen";
	public static final String ANIM_TALK = "Talk";

	public static final String TOUCHTYPE_TOUCH = "touch";
	public static final String TOUCHTYPE_DRAG = "touch_drag";

	public static final String EXTRA_PLIST_RES_ID = "plistResId";
}
