/*
 * Shared base of the game screens. It reads the default shared preferences on create, resumes the
 * application's BGM on resume and pauses it on pause, and offers helpers that subclasses call for
 * sounds, window flags, bitmap loading and lookups. Sound and music calls all go through a cast to
 * MusicApplication, so the app's Application must be that class. getUserKey opens its own helper
 * on personal_contacts version 3, the same name and version DressUpActivity uses.
 */
package com.fensafen.halcon.ragazza3;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.database.ContactsDbHelper;
import com.raldaro.Player;

/**
 * Superclass of the game's screens: preferences, sounds and BGM, window setup and image loading.
 * The BGM plays while a screen is in front and pauses with it.
 */
public class BaseActivity extends Activity {

	/** Intent extras: the item (a Player) and its category. */
	public static String itemKey = "ITEM";
	public static String categoryKey = "CATEGORY";

	/** Preference keys. */
	public static String userEntryKey = "USER_ENTRY";
	public static String deviceRegisteredKey = "DEVICE_REGISTERED";
	public static String firstLaunchDoneKey = "FIRST_LAUNCH_DONE";

	/**
	 * Set in onCreate; playSound and isPurchaseLocked read it, so they must not run before
	 * onCreate.
	 */
	SharedPreferences preferences;

	/** True from onCreate until the screen clears it on destroy. */
	boolean running = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		running = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		((MusicApplication) getApplication()).resumeBgm();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with resumeBgm in onResume, so the music follows whichever screen is in front.
		stopBgm();
	}

	/**
	 * Plays a MusicApplication.SOUND_ effect unless the SE setting is off.
	 */
	public void playSound(int soundId) {
		// The SE setting defaults to on, so effects play until the user turns them off.
		if (preferences.getBoolean(DressUpSetting.seKey, true)) {
			((MusicApplication) getApplication()).playSound(soundId);
		}
	}

	public void switchBgm(int bgmType) {
		((MusicApplication) getApplication()).switchBgm(bgmType);
	}

	public void stopBgm() {
		((MusicApplication) getApplication()).pauseBgm();
	}

	/**
	 * 0 mutes the system touch sounds; any other value restores them.
	 */
	public void setSoundEffect(int value) {
		((MusicApplication) getApplication()).setSystemSoundMuted(value == 0);
	}

	/**
	 * With fullScreen, hides the action bar and the status bar.
	 */
	public void setupWindow(Window window, boolean fullScreen) {
		if (fullScreen) {
			// getActionBar() is null under themes without an action bar, so it is checked before
			// hiding.
			if (getActionBar() != null) getActionBar().hide();
			window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/**
	 * A positive resId decodes that drawable, otherwise "<filesDir>/<name>.png"; either is scaled
	 * to width x height, and one that can't be read gives null.
	 */
	public Bitmap loadBitmap(int resId, String name, int width, int height) {
		// resId 0, which getIdentifier gives for an unknown name, falls through to the file. For
		// example, name "doll1" reads <filesDir>/doll1.png.
		Bitmap source = (resId > 0) ? BitmapFactory.decodeResource(getResources(), resId)
				: BitmapFactory.decodeFile(getFilesDir() + "/" + name + ".png");
		// A failed decode is passed on as null rather than scaled, since createScaledBitmap cannot
		// take a null source.
		return (source == null) ? null : Bitmap.createScaledBitmap(source, width, height, true);
	}

	/**
	 * Takes the image off the view and frees its bitmap.
	 */
	public void releaseImage(ImageView view) {
		Drawable drawable = view.getDrawable();
		// The view drops the drawable before its bitmap is recycled, so it never draws from a
		// recycled bitmap.
		view.setImageDrawable(null);
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			((BitmapDrawable) drawable).getBitmap().recycle();
		}
	}

	public int getDrawableId(String name) {
		return getResources().getIdentifier(name, "drawable", getPackageName());
	}

	/**
	 * Purchases are locked while the lock setting is on.
	 */
	public boolean isPurchaseLocked() {
		return preferences.getBoolean(DressUpSetting.lockKey, false);
	}

	public void openLiraShop() {
		startActivity(new Intent(this, PurchasePointActivity.class));
	}

	/**
	 * Shows the item's icon.
	 */
	public void showItem(ImageView view, Player item) {
		// A positive getStamina() is used as a drawable resource id. Otherwise the icon is the PNG
		// in filesDir named by getNickname(), and an unreadable file leaves the view empty.
		if (item.getStamina() > 0) {
			view.setImageResource(item.getStamina());
		} else {
			view.setImageBitmap(BitmapFactory.decodeFile(getFilesDir() + "/" + item.getNickname() + ".png"));
		}
	}

	/**
	 * The registered user id, or "" before registration.
	 */
	public String getUserKey() {
		String userKey = "";
		// Only the first row of exclusive is read. The database is closed in finally, so a failing
		// query does not leave it open.
		SQLiteDatabase db = new ContactsDbHelper(getApplicationContext(), "personal_contacts", null, 3).getReadableDatabase();
		try {
			Cursor c = db.query("exclusive", new String[] {"_userId"}, null, null, null, null, null);
			if (c.moveToFirst()) userKey = c.getString(0);
			c.close();
		} finally {
			db.close();
		}
		return userKey;
	}

	/**
	 * Back on the title leaves the game: the BGM stops and the system touch sounds come back.
	 */
	public void handleBackKey() {
		stopBgm();
		// 1 restores the system touch sounds that setSoundEffect(0) muted.
		setSoundEffect(1);
	}
}
