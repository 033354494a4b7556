/*
 * Sets up the playing screen from a plist raw resource. onCreate parses the plist's animations and
 * touch zones, gets the character view from the subclass through initCharacter, places it in the
 * layout, attaches the listener from createTouchListener, then wires the button bar. The
 * character's sound manager listens to the microphone only between onResume and onPause. Back goes
 * through showExitCollectionBanner before the activity finishes. The purchase button runs a store
 * purchase whose success sets the shared desbloqueada flag. Everything app-specific comes from the
 * abstract methods, which a concrete subclass supplies.
 */
package com.gi.playinglibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;
import com.gi.inapplibrary.InAppBilling;
import com.gi.playinglibrary.core.constants.PlayingConstants;
import com.gi.playinglibrary.core.data.AnimationConfig;
import com.gi.playinglibrary.core.data.DragTouchZone;
import com.gi.playinglibrary.core.data.TouchZone;
import com.gi.playinglibrary.core.listeners.PlayingTouchListener;
import com.gi.playinglibrary.core.views.BasicView;
import com.gi.playinglibrary.extras.promo.PromoBannerDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The playing screen: the character of the plist, its touch zones and the bar of buttons.
 */
public abstract class PlayingActivity extends PlayingBaseActivity {
	protected BasicView character;
	/** The screen mode; 0 while loading. */
	protected int lastUIMode;
	protected View friendCollectionButton;
	/**
	 * Set only when the launching intent carries the extra that PlayingBaseSplash adds.
	 */
	protected Integer plistResId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initSplashParams();
		if (getIntent().hasExtra(PlayingConstants.EXTRA_PLIST_RES_ID)) {
			plistResId = getIntent().getIntExtra(PlayingConstants.EXTRA_PLIST_RES_ID, 0);
		}
		// The layout must be set before the findViewById calls below, which look up the character
		// container and the buttons.
		setContentView(R.layout.playing);
		NSDictionary plist;
		try {
			// Any read or parse failure becomes an IllegalStateException that ends onCreate, so
			// the screen never runs without a plist.
			plist = (NSDictionary) PropertyListParser.parse(getResources().openRawResource(plistResId));
		} catch (Exception e) {
			throw new IllegalStateException("The plist cannot be read", e);
		}
		// Each key of the Animations dictionary becomes an AnimationConfig under the same name.
		// For example, a key Idle with Frames 10 gives an Idle entry of ten frames, and BasicView
		// looks animations up by these names.
		Map<String, AnimationConfig> animations = new HashMap<String, AnimationConfig>();
		NSDictionary animationsConfig = (NSDictionary) plist.get("Animations");
		for (String name : animationsConfig.allKeys()) {
			animations.put(name, new AnimationConfig(name, (NSDictionary) animationsConfig.get(name)));
		}
		// TouchZones maps a group name to an array of zone dictionaries, and each group keeps its
		// zones in plist order.
		Map<String, List<TouchZone>> zones = new HashMap<String, List<TouchZone>>();
		NSDictionary zonesConfig = (NSDictionary) plist.get("TouchZones");
		for (String name : zonesConfig.allKeys()) {
			List<TouchZone> list = new ArrayList<TouchZone>();
			for (NSObject o : ((NSArray) zonesConfig.get(name)).getArray()) {
				NSDictionary zone = (NSDictionary) o;
				// A zone whose Type is touch_drag becomes a DragTouchZone; every other type, touch
				// included, becomes a plain TouchZone.
				list.add(PlayingConstants.TOUCHTYPE_DRAG.equals(zone.get("Type").toString()) ? new DragTouchZone(zone) : new TouchZone(zone));
			}
			zones.put(name, list);
		}
		// Fps is parsed as an int, and OptimizeImages is true only for the exact string YES.
		// Frames are read from the folder the splash extracts into: the files dir plus
		// getDirectoryName.
		character = initCharacter(plist.get("FirstAnimation").toString(), Integer.parseInt(plist.get("Fps").toString()),
				"YES".equals(plist.get("OptimizeImages").toString()), new File(getFilesDir(), getDirectoryName()).getPath());
		character.setAnimations(animations);
		((ViewGroup) findViewById(R.id.characterContainer)).addView(character);
		character.setOnTouchListener(createTouchListener(character, zones));
		initUIElements();
		// FLAG_KEEP_SCREEN_ON keeps the display on only while this window is shown, without a wake
		// lock.
		if (hasWakeLockEnabled()) getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// resetUI runs before listening restarts. startListening does nothing when no minimum
		// amplitude is set or a listening thread already runs.
		resetUI();
		character.getSoundManager().startListening();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Interrupts the microphone thread, which releases its AudioRecord as it ends, so the
		// microphone is not held while paused.
		character.getSoundManager().stopListening();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Finishing waits for the banner callback. Returning true consumes the key, so the
			// default back handling does not close the activity first.
			showExitCollectionBanner(new PromoBannerDialog.AfterBanner() {
				@Override
				public void afterBanner() {
					finish();
				}
			});
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void initUIElements() {
		findViewById(R.id.imageButtonGrabar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeUI(1);
			}
		});
		findViewById(R.id.imageButtonCompra).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPurchaseDialog();
			}
		});
		friendCollectionButton = findViewById(R.id.imageButtonFriendCollection);
		friendCollectionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getMarketUrlPremium())));
			}
		});
	}

	private void showPurchaseDialog() {
		ImageView image = new ImageView(this);
		image.setImageResource(getResIdImagePremium());
		new AlertDialog.Builder(this).setView(image).setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(R.string.buy, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						InAppBilling.purchase(PlayingActivity.this, getStore().name(), new InAppBilling.PurchaseListener() {
							@Override
							public void onPurchaseResult(boolean paid) {
								if (paid) {
									// The flag is static on PlayingBaseActivity, so every activity
									// in the process sees the unlock.
									desbloqueada = true;
								} else {
									Toast.makeText(PlayingActivity.this, R.string.purchase_not_available, Toast.LENGTH_LONG).show();
								}
							}
						});
					}
				}).show();
	}

	public void showButtonsLoading() {
		findViewById(R.id.buttonsBar).setVisibility(View.VISIBLE);
	}

	protected void mostrarCortinilla() {
		// Shows the curtain, then hides it 500 ms later through a runnable posted on the view
		// itself, so the hiding runs on the UI thread.
		final View curtain = findViewById(R.id.cortinilla);
		curtain.setVisibility(View.VISIBLE);
		curtain.postDelayed(new Runnable() {
			@Override
			public void run() {
				curtain.setVisibility(View.GONE);
			}
		}, 500);
	}

	public static boolean thereIsConnection(Context context) {
		// No active network gives null, which counts as no connection.
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return network != null && network.isConnected();
	}

	protected abstract void initSplashParams();
	public abstract void showExitCollectionBanner(PromoBannerDialog.AfterBanner after);
	protected abstract BasicView initCharacter(String firstAnimationName, int maxFps, boolean optimizeImages, String directoryName);
	protected abstract void resetUI();
	protected abstract PlayingTouchListener createTouchListener(BasicView character, Map<String, List<TouchZone>> listTouchZones);
	protected abstract boolean showPurchaseButton();
	public abstract void changeUI(int mode);
	protected abstract String getMarketUrl();
	protected abstract String getMarketUrlPremium();
	protected abstract boolean getPushEnabled();
	protected abstract boolean hasCompressedFiles();
	protected abstract boolean hasExpansionApk();
	protected abstract String getDirectoryName();
	protected abstract boolean hasWakeLockEnabled();
	protected abstract Integer getMinAutoRecordAmplitude();
	protected abstract String getWebTabUrl();
	protected abstract Integer getDefaultDataFcID();
	protected abstract boolean hasTapTapKidTab();
	protected abstract boolean hasTalkingToysTab();
	protected abstract boolean getMarketReferencesEnabled();
	protected abstract boolean getAdsEnabled();
	protected abstract Integer getResIdImagePremium();
	protected abstract PlayingBaseSplash.Store getStore();
}
