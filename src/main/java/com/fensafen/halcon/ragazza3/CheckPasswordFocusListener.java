/*
 * Focus listener on the PIN field of the old PIN dialog; it keeps that dialog so it can change the
 * dialog window's soft input mode. Losing focus changes nothing, so the mode stays always visible
 * once set.
 */
package com.fensafen.halcon.ragazza3;

import android.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;

/**
 * Brings up the soft keyboard when the PIN field of the old PIN dialog gets the focus.
 */
class CheckPasswordFocusListener implements View.OnFocusChangeListener {

	final DressUpSetting activity;

	final AlertDialog alert;

	CheckPasswordFocusListener(DressUpSetting activity, AlertDialog alert) {

		this.activity = activity;
		this.alert = alert;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		if (hasFocus) alert.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}
}
