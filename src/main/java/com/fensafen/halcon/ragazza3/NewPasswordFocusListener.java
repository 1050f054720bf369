/*
 * Focus listener on the field of the new PIN dialog. On gaining focus it sets that dialog's window
 * to always show the soft keyboard, and losing focus leaves the mode as it is.
 */
package com.fensafen.halcon.ragazza3;

import android.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;

/**
 * Brings up the soft keyboard when the PIN field of the new PIN dialog gets the focus.
 */
class NewPasswordFocusListener implements View.OnFocusChangeListener {

	final DressUpSetting activity;

	final AlertDialog alert;

	NewPasswordFocusListener(DressUpSetting activity, AlertDialog alert) {

		this.activity = activity;
		this.alert = alert;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		if (hasFocus) alert.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}
}
