/*
 * Starts the app by loading the ads configuration and then handing over to PlayingBaseSplash. It
 * answers the base class's queries with the config address, store link, asset flags and resources,
 * and names Playing as the activity to open next.
 */
package com.gi.talkingelfo;

import android.os.Bundle;

import com.gi.adslibrary.AdsLibBinding;
import com.gi.playinglibrary.PlayingBaseSplash;

public class Splash extends PlayingBaseSplash{


		@Override
		protected void onCreate(Bundle savedInstanceState) {
			// The ads config is loaded before the base onCreate, so it is in place when base
			// startup runs.
			AdsLibBinding.loadAdsConfig(this);
			super.onCreate(savedInstanceState);
		}


	@Override
	protected String getUrlConfigTalking() {
		return "http://config.example/Playing/Config/Elfo/4.0/config_elfo.json";
	}




	@Override
	protected String getMarketUrl() {
		return "https://play.google.com/store/apps/details?id=com.gi.talkingelfo";
	}

	@Override
	protected boolean isVideoSplashEnabled() {
		return false;
	}

	@Override
	protected boolean getPushEnabled() {
		return true;
	}

	@Override
	protected boolean hasCompressedFiles() {
		return true;
	}

	@Override
	protected boolean hasExpansionApk() {
		return false;
	}

	@Override
	protected String getDirectoryName() {
		return ".TalkingElf";
	}


	@Override
	protected Integer getExtensionApkVersionCode() {
		// Reads the expansion version from BuildConfig, where it is 0.
		return BuildConfig.EXPANSION_FILE_VERSION;
	}

	@Override
	protected int getSplashImageResId() {

		return  R.drawable.splash;
	}

	@Override
	protected int get7ZipFileRawResId() {
		// Raw resource that the base splash asks for as its 7-Zip file.
		return R.raw.maincomgitalkingelfo;
	}

	@Override
	protected Class<?> getTalkingMainActivity() {

		return Playing.class;
	}

	@Override
	protected Integer getPlistResId() {
		return R.raw.plist;
	}

}
