package com.gi.adslibrary;

import android.content.Context;

/**
 * Stand-in for the maker's ad library, an ad service that is not rebuilt here: the app runs without
 * ads, so there is no ads configuration to load.
 */
public class AdsLibBinding {
	public static void loadAdsConfig(Context context) {
	}
}
