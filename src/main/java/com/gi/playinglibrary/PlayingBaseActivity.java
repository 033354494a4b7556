package com.gi.playinglibrary;

import android.app.Activity;

public class PlayingBaseActivity extends Activity {
	/** True once the store reports the premium purchase paid: it unlocks what the purchase locks. */
	public static boolean desbloqueada = false;
}
