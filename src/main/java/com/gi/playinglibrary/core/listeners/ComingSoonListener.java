/*
 * A click handler that opens an alert dialog whose only content is the given image. cancelable
 * decides whether back or an outside touch can close it.
 */
package com.gi.playinglibrary.core.listeners;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows an image in a dialog, for what is still to come.
 */
public class ComingSoonListener implements View.OnClickListener {
	private Activity activity;
	private int imageResId;
	private boolean cancelable;

	public ComingSoonListener(Activity activity, int imageResId, boolean cancelable) {
		this.activity = activity;
		this.imageResId = imageResId;
		this.cancelable = cancelable;
	}

	@Override
	public void onClick(View v) {
		ImageView image = new ImageView(activity);
		image.setImageResource(imageResId);
		// No buttons are added, so a dialog built with cancelable false offers no way to close it.
		new AlertDialog.Builder(activity).setView(image).setCancelable(cancelable).show();
	}
}
