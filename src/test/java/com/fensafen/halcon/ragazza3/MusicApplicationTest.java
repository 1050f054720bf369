/*
 * Exercises MusicApplication through real screens and direct calls, and reads its private
 * bgmPlayers array and soundPool by reflection to see what played. The effect and mute tests
 * switch DressUpSetting.seKey and Settings.System.SOUND_EFFECTS_ENABLED between calls. The
 * broadcast test drains the main looper so that the registered receiver runs.
 */
package com.fensafen.halcon.ragazza3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * Music and sound: the application's BGM players, sound effects, system sound muting and the
 * close-system-dialogs receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicApplicationTest {

	private MusicApplication app;

	@Before
	public void setUp() throws Exception {
		Host.setUp();
		app = (MusicApplication) RuntimeEnvironment.getApplication();
	}

	/**
	 * Indexes the private bgmPlayers array with a MusicApplication BGM constant such as
	 * BGM_KISEKAE.
	 */
	private MediaPlayer player(int bgm) {
		return ((MediaPlayer[]) ReflectionHelpers.getField(app, "bgmPlayers"))[bgm];
	}

	@Test
	public void screensPlayTheirBgmWhileInFrontWhenMusicIsOn() {
		ActivityController<TitleViewActivity> title = Robolectric.buildActivity(TitleViewActivity.class).setup();
		// setup runs TitleViewActivity through resume, and that alone starts BGM_KISEKAE.
		assertTrue(player(MusicApplication.BGM_KISEKAE).isPlaying());

		// switchBgm stops the current player before the new one runs, so only BGM_JINJYA is left
		// playing.
		title.get().switchBgm(MusicApplication.BGM_JINJYA);
		assertFalse(player(MusicApplication.BGM_KISEKAE).isPlaying());
		assertTrue(player(MusicApplication.BGM_JINJYA).isPlaying());

		title.pause();
		assertFalse(player(MusicApplication.BGM_JINJYA).isPlaying());
	}

	@Test
	public void soundEffectsFollowTheSeSetting() {
		BaseActivity screen = Robolectric.buildActivity(TitleViewActivity.class).setup().get();
		// Starting the screen leaves a stored value for seKey, so the preference exists before any
		// sound is played.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).contains(DressUpSetting.seKey));
		screen.playSound(MusicApplication.SOUND_SAVE);
		// ShadowSoundPool records each resource it plays, so wasResourcePlayed shows whether
		// playSound reached the pool.
		assertTrue(shadowOf(ReflectionHelpers.<android.media.SoundPool>getField(app, "soundPool")).wasResourcePlayed(R.raw.se_save));

		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(DressUpSetting.seKey, false).commit();
		screen.playSound(MusicApplication.SOUND_GACHA_A);
		// With seKey false, playSound must skip the pool, so se_gacha_a is never recorded.
		assertFalse(shadowOf(ReflectionHelpers.<android.media.SoundPool>getField(app, "soundPool")).wasResourcePlayed(R.raw.se_gacha_a));
	}

	@Test
	public void muteAndRestoreOfTheSystemTouchSoundsPair() {
		// Start from 1 so that the 0 written by a mute differs from the value it must restore.
		Settings.System.putInt(app.getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, 1);
		app.setSystemSoundMuted(true);
		assertEquals(0, Settings.System.getInt(app.getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, -1));
		app.setSystemSoundMuted(false);
		assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, -1));

		// A second mute in a row saves the 0 just written, so the restore after it gives 0.
		app.setSystemSoundMuted(true);
		app.setSystemSoundMuted(true);
		app.setSystemSoundMuted(false);
		assertEquals(0, Settings.System.getInt(app.getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, -1));

		// With the SE setting off, a mute writes the saved value back instead.
		Settings.System.putInt(app.getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, 1);
		// This mute stores 1 and writes 0; after seKey is turned off, the next mute has that
		// stored 1 to write back.
		app.setSystemSoundMuted(true);
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(DressUpSetting.seKey, false).commit();
		Settings.System.putInt(app.getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, 1);
		app.setSystemSoundMuted(true);
		assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, -1));
	}

	@Test
	public void closingSystemDialogsResetsTheBaseDate() {
		// BASE_DATE gets a nonzero value in the "RagazzA3" preferences so that a reset to 0 can be
		// told apart.
		app.getSharedPreferences("RagazzA3", Context.MODE_PRIVATE).edit().putInt("BASE_DATE", 20150401).commit();
		app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		// The receiver runs on the main looper, so the looper is drained before the read; the
		// default of -1 separates a written 0 from a missing key.
		ShadowLooper.idleMainLooper();
		assertEquals(0, app.getSharedPreferences("RagazzA3", Context.MODE_PRIVATE).getInt("BASE_DATE", -1));
	}
}
