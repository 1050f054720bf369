/*
 * Focus listener on the unlock dialog's PIN field: on gaining focus it sets that dialog's window
 * to keep the soft keyboard visible, and losing focus does nothing.
 */
package com.fensafen.halcon.ragazza3;

import android.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;

/**
 * Brings up the soft keyboard when the PIN field of the unlock dialog gets the focus.
 */
class UnlockFocusListener implements View.OnFocusChangeListener {

	final DressUpSetting activity;

	final AlertDialog alert;

	UnlockFocusListener(DressUpSetting activity, AlertDialog alert) {

		this.activity = activity;
		this.alert = alert;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		if (hasFocus) alert.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}
}
