package com.gi.playinglibrary.extras.promo;

public class PromoBannerDialog {
	/** What runs once the banner is closed. */
	public interface AfterBanner {
		void afterBanner();
	}
}
