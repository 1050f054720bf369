/*
 * Holds app-wide audio state: one looping MediaPlayer per background track, a SoundPool of
 * preloaded effects, and the saved system sound-effects value used to undo muting. SOUND_*
 * constants index both soundResources and soundIds, and BGM_* constants index bgmPlayers, so those
 * orders must stay aligned. switchBgm pauses the current track and calls resumeBgm, which starts
 * the new one only when the musiccontroller table says music is on. onCreate also writes back the
 * sound-effect preference and registers a receiver for close-system-dialogs broadcasts, and
 * getTracker lazily builds one analytics tracker.
 */
package com.fensafen.halcon.ragazza3;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;

import com.database.ContactsDbHelper;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;

public class MusicApplication extends Application {

	public static int SOUND_VARIOUS_BUTTON = 0;
	
	public static int SOUND_TOOLBAR_BUTTON = 1;
	
	public static int SOUND_SHOW_SHOPPING = 2;
	
	public static int SOUND_SHOW_FITTING_ROOM = 3;
	
	public static int SOUND_ITEM_SELECTED = 4;
	
	public static int SOUND_SAVE = 5;
	
	public static int SOUND_CHARACTER_SELECTED = 6;
	
	public static int SOUND_BACK_OR_ALERT = 7;
	
	public static int SOUND_POINT_PURCHASE_FAILED = 8;
	
	public static int SOUND_SHOW_SHOP_STREET = 9;
	
	public static int SOUND_ITEM_PURCHASED = 10;
	
	public static int SOUND_SITUATION_SELECTED = 11;
	
	public static int SOUND_QUEST_S = 12;
	
	public static int SOUND_QUEST_A = 13;
	
	public static int SOUND_QUEST_B = 14;
	
	public static int SOUND_QUEST_C = 15;
	
	public static int SOUND_QUEST_D = 16;
	
	public static int SOUND_GACHA_A = 17;
	
	public static int SOUND_GACHA_B = 18;
	
	public static int SOUND_GACHA_C = 19;
	
	/**
	 * Position i holds the resource for the SOUND_* constant with value i, from 0 to 19.
	 */
	private static int[] soundResources = {
		R.raw.se_various_button,
		R.raw.se_toolbar_button,
		R.raw.se_show_shopping,
		R.raw.se_show_fitting_room,
		R.raw.se_item_selected,
		R.raw.se_save,
		R.raw.se_character_selected,
		R.raw.se_back_or_alert,
		R.raw.se_point_purchase_failed,
		R.raw.se_show_shop_street,
		R.raw.se_item_purchased,
		R.raw.se_situation_selected,
		R.raw.se_quest_s,
		R.raw.se_quest_a,
		R.raw.se_quest_b,
		R.raw.se_quest_c,
		R.raw.se_quest_d,
		R.raw.se_gacha_a,
		R.raw.se_gacha_b,
		R.raw.se_gacha_c
	};
	
	/**
	 * Values 0–3 index the four-slot bgmPlayers array.
	 */
	public static int BGM_KISEKAE = 0;
	public static int BGM_SITUATION = 1;
	public static int BGM_STREET_WORLD = 2;
	public static int BGM_JINJYA = 3;
	
	private SoundPool soundPool;
	
	private MediaPlayer[] bgmPlayers;
	
	/**
	 * SoundPool sample ids filled by onCreate; playSound maps a SOUND_* index to the id through
	 * this array.
	 */
	private int[] soundIds = new int[soundResources.length];
	
	/**
	 * Because switchBgm only acts when the type differs, a first switchBgm(BGM_KISEKAE) does not
	 * start playback; only a later switch calls resumeBgm.
	 */
	private int currentBgm = BGM_KISEKAE;
	
	/**
	 * Stays 0 if the system setting could not be read; setSystemSoundMuted writes this value back
	 * when restoring.
	 */
	private int savedSoundEffectsSetting;
	
	private Tracker tracker = null;

	BaseDateResetReceiver bcReceiver;
	/*
	 * (非 Javadoc)
	 * 
	 * @see android.app.Application#onCreate()
	 */
	@Override
	public void onCreate() {        
		bgmPlayers = new MediaPlayer[4];
		
		bgmPlayers[BGM_KISEKAE] = MediaPlayer.create(
				getApplicationContext(), R.raw.kisekae_bgm);
		bgmPlayers[BGM_KISEKAE].setLooping(true);
		
		bgmPlayers[BGM_SITUATION] = MediaPlayer.create(
				getApplicationContext(), R.raw.situation_bgm);
		bgmPlayers[BGM_SITUATION].setLooping(true);
		
		bgmPlayers[BGM_JINJYA] = MediaPlayer.create(
				getApplicationContext(), R.raw.jinjya_bgm);
		bgmPlayers[BGM_JINJYA].setLooping(true);
		
		bgmPlayers[BGM_STREET_WORLD] = MediaPlayer.create(
				getApplicationContext(), R.raw.street_world_bgm);
		bgmPlayers[BGM_STREET_WORLD].setLooping(true);
		
		// Captures the system value at startup, so a restore before any mute writes back this
		// reading.
		try {
			savedSoundEffectsSetting = Settings.System
				.getInt(getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED);
		} catch (SettingNotFoundException e1) {
			e1.printStackTrace();
		}
		
		SharedPreferences sp =
			PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Defaults to on when never set; writing it back stores that default explicitly, and
		// commit writes synchronously.
		boolean seOn = sp.getBoolean(DressUpSetting.seKey, true);
		//とりあえずSE設定を保存
		Editor e = sp.edit();
		e.putBoolean(DressUpSetting.seKey, seOn);
		e.commit();
		
		// One stream per effect lets all twenty sounds overlap; effects share the music stream's
		// volume.
		soundPool = new SoundPool(soundResources.length, AudioManager.STREAM_MUSIC, 0);
		
		for (int i = 0; i < soundResources.length; i++) {
			// load returns at once and decodes in the background, so a playSound issued before a
			// sample is ready may produce no sound.
			soundIds[i] = soundPool.load(getApplicationContext(), soundResources[i], 1);
		}
		
		//システムダイアログハンドラ組み込み
		bcReceiver = new BaseDateResetReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		// Registered with the application context for as long as the process lives.
		registerReceiver(bcReceiver, filter);
		
	}
	
	/*
	 * (非 Javadoc)
	 * 
	 * @see android.app.Application#onTerminate()
	 */
	@Override
	public void onTerminate() {
		// レシーバー解除
		unregisterReceiver(bcReceiver);
		
		if (bgmPlayers != null) {
			for (int i = 0; i < bgmPlayers.length; i++) {
				bgmPlayers[i].stop();
				bgmPlayers[i].release();
			}
		} 
		if (soundPool != null) {
			soundPool.release();
		}
	}
	
	public void pauseBgm() {
		// pause keeps the playback position, so a later resumeBgm continues the track where it
		// stopped.
		if ((bgmPlayers != null) && (bgmPlayers[currentBgm].isPlaying())) {
			bgmPlayers[currentBgm].pause();
		}
	}
	
	public void resumeBgm() {
		if (bgmPlayers != null) {
			// The music switch is read from the database on every call.
			if (isMusicEnabled()) { // 音楽をONにしている時のみ
				bgmPlayers[currentBgm].start();
			} else if (bgmPlayers[currentBgm].isPlaying()) {
				bgmPlayers[currentBgm].pause();
			}
		}
	}
	
	/**
	 * With the sound-effect preference on, muting first saves the current system value and then
	 * writes 0, and unmuting writes the saved value back; with the preference off, the saved value
	 * is written whatever the argument. Example: system value 1, mute saves 1 and writes 0, unmute
	 * writes 1.
	 */
	public void setSystemSoundMuted(boolean silent) {
		SharedPreferences dressUpSettings =
				PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			
		if (dressUpSettings.getBoolean(DressUpSetting.seKey, true)) {
			if (silent) { // ミュートにする
				try {
					savedSoundEffectsSetting = Settings.System
						.getInt(getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED);
				} catch (SettingNotFoundException e) {
					e.printStackTrace();
				}
				
				Settings.System.putInt(getContentResolver(),
					Settings.System.SOUND_EFFECTS_ENABLED, 0);
			} else { // 元に戻す
				Settings.System.putInt(getContentResolver(),
					Settings.System.SOUND_EFFECTS_ENABLED, savedSoundEffectsSetting);
			}
		} else {
			Settings.System.putInt(getContentResolver(),
					Settings.System.SOUND_EFFECTS_ENABLED, savedSoundEffectsSetting);
		}
	}
	
	/**
	 * Reads musicstatus from the first row of musiccontroller and returns true only for the string
	 * "1"; an empty table or any exception yields false. The database is opened and closed on each
	 * call.
	 */
	private boolean isMusicEnabled() {
		SQLiteDatabase db = null;
		Cursor c = null;
		
		boolean musicEnabled = false;
		
		ContactsDbHelper hlpr = new ContactsDbHelper(
				getApplicationContext(), "personal_contacts", null, 3);
		
		try {
			db = hlpr.getReadableDatabase();
			
			// 音楽の設定を取得するクエリを実行
			c = db.query("musiccontroller", new String[] {"musicstatus"},
					null, null, null, null, null);
			
			if ((c.getCount() != 0) && (c != null)) {
				c.moveToFirst();
				musicEnabled = "1".equals(c.getString(0));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			
			if (db != null) {
				db.close();
			}
		}
		
		return musicEnabled;
	}
	
	/**
	 * audioId must be a SOUND_* value from 0 to 19; it plays once at full left and right volume,
	 * priority 0, normal rate.
	 */
	public void playSound(int audioId) {
		soundPool.play(soundIds[audioId], 1, 1, 0, 0, 1);
	}
	
	public void switchBgm(int bgmType) {
		if (currentBgm != bgmType) {
			// The old track is paused rather than stopped, so switching back resumes it from its
			// position.
			if (bgmPlayers[currentBgm].isPlaying()) {
				bgmPlayers[currentBgm].pause();
			}
			
			currentBgm = bgmType;
			resumeBgm();
		}
	}
	
	/**
	 * synchronized so concurrent first calls create a single tracker; the logger is set to verbose
	 * and advertising-id collection is enabled.
	 */
	synchronized public Tracker getTracker() {
		if (tracker == null) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			analytics.getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
			tracker = analytics.newTracker(R.xml.analytics);
			tracker.enableAdvertisingIdCollection(true);
		}
		return tracker;
	}
}
