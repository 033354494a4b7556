package com.gi.adslibrary;

import android.content.Context;

/** Stand-in for the ad service, which is not rebuilt here: no ads are loaded. */
public class AdsLibBinding {
	public static void loadAdsConfig(Context context) {
	}
}
