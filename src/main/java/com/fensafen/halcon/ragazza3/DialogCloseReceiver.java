/*
 * Receives ACTION_CLOSE_SYSTEM_DIALOGS for ItemConfDialog and marks it as locked, so its next
 * focus change without a keyguard hides the window and shows it again 700 ms later.
 */
package com.fensafen.halcon.ragazza3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * ホームキー・メニューキーへの対応.
 */
public class DialogCloseReceiver extends BroadcastReceiver {
	final ItemConfDialog dialog;

	/**
	 * コンストラクタ.
	 * @param dialog ItemConfDialog
	 */
	public DialogCloseReceiver(ItemConfDialog dialog) {
		super();
		this.dialog = dialog;
	}
	@Override
	public void onReceive(Context context,Intent intent) {
		dialog.wasKeyguardLocked = true;
	}
}
