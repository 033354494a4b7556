/*
 * Shows a splash image while a background thread unpacks the app's 7z archive into
 * files/<getDirectoryName()>, then starts the playing activity with the plist id and finishes
 * itself. hasExpansionApk decides whether the archive comes from the expansion obb or from a raw
 * resource. Extraction happens only when hasCompressedFiles is true and the target folder is
 * absent.
 */
package com.gi.playinglibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import com.gi.playinglibrary.core.constants.PlayingConstants;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Shows the splash while the 7z archive is extracted, the first time, then opens the playing screen.
 */
public abstract class PlayingBaseSplash extends Activity {
	/**
	 * getStore().name() of this constant, Google, is the store name passed to the purchase.
	 */
	public enum Store { Google }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView splash = new ImageView(this);
		splash.setImageResource(getSplashImageResId());
		setContentView(splash);
		new Thread() {
			@Override
			public void run() {
				File directory = new File(getFilesDir(), getDirectoryName());
				// The folder's existence is the only check, so once the folder has been created,
				// extraction is not run again.
				if (hasCompressedFiles() && !directory.exists()) {
					try {
						extract(directory);
					} catch (IOException e) {
						// A failed extraction is only logged, and the playing screen still opens.
						Log.e("PlayingBaseSplash", "Cannot extract the files", e);
					}
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// startActivity and finish run on the UI thread, and only after the
						// extraction step has returned.
						startActivity(new Intent(PlayingBaseSplash.this, getTalkingMainActivity())
								.putExtra(PlayingConstants.EXTRA_PLIST_RES_ID, getPlistResId().intValue()));
						finish();
					}
				});
			}
		}.start();
	}

	private void extract(File directory) throws IOException {
		SevenZFile.Builder builder = SevenZFile.builder();
		if (hasExpansionApk()) {
			// The path is main.<version code>.<package>.obb in the app's obb dir, for example
			// main.3.<package>.obb for version 3.
			builder.setFile(new File(getObbDir(), "main." + getExtensionApkVersionCode() + "." + getPackageName() + ".obb"));
		} else {
			// The whole raw resource is read into memory before the archive is opened.
			builder.setByteArray(getResources().openRawResource(get7ZipFileRawResId()).readAllBytes());
		}
		try (SevenZFile archive = builder.get()) {
			for (SevenZArchiveEntry entry = archive.getNextEntry(); entry != null; entry = archive.getNextEntry()) {
				File file = new File(directory, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
				} else {
					// Parent folders are created for each file, since a file entry can come before
					// its folder's entry.
					file.getParentFile().mkdirs();
					// Files.copy rejects an existing target with FileAlreadyExistsException, an
					// IOException that stops the remaining entries.
					Files.copy(archive.getInputStream(entry), file.toPath());
				}
			}
		}
	}

	protected abstract String getUrlConfigTalking();

	protected abstract String getMarketUrl();

	protected abstract boolean isVideoSplashEnabled();

	protected abstract boolean getPushEnabled();

	protected abstract boolean hasCompressedFiles();

	protected abstract boolean hasExpansionApk();

	protected abstract String getDirectoryName();

	protected abstract Integer getExtensionApkVersionCode();

	protected abstract int getSplashImageResId();

	protected abstract int get7ZipFileRawResId();

	protected abstract Class<?> getTalkingMainActivity();

	protected abstract Integer getPlistResId();
}
