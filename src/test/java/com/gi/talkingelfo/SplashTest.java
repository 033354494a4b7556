package com.gi.talkingelfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.gi.playinglibrary.core.constants.PlayingConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
	@Test
	public void extractsTheArchiveThenOpensPlaying() {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		Intent next = Screen.waitFor(() -> shadowOf(splash).getNextStartedActivity());
		File folder = new File(splash.getFilesDir(), ".TalkingElf");
		assertTrue(new File(folder, "Starting/0.png").isFile());
		assertTrue(new File(folder, "audio/piano/boca_22.wav").isFile());
		assertEquals(Playing.class.getName(), next.getComponent().getClassName());
		assertEquals(R.raw.plist, next.getIntExtra(PlayingConstants.EXTRA_PLIST_RES_ID, 0));
		assertTrue(splash.isFinishing());
	}
}
