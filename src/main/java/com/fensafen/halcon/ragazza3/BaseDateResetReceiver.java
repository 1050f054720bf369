/*
 * Broadcast receiver that sets BASE_DATE to 0 in the private "RagazzA3" preferences on every
 * broadcast it receives, whatever the intent carries.
 */
package com.fensafen.halcon.ragazza3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * ベース日付を初期化する.
 */
public class BaseDateResetReceiver extends BroadcastReceiver {
	final MusicApplication application;

	/**
	 * コンストラクタ.
	 * @param application MusicApplication
	 */
	public BaseDateResetReceiver(MusicApplication application) {
		super();
		this.application = application;
	}

	@Override
	public void onReceive(Context context,Intent intent) {
		// Preferences come from the application passed to the constructor, not from the context
		// given to onReceive; commit writes them synchronously.
		SharedPreferences preferences = application.getSharedPreferences("RagazzA3",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("BASE_DATE",0);
		editor.commit();
	}
}
