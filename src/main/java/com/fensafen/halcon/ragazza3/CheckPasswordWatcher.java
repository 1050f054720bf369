/*
 * Text watcher on the old PIN field. Only afterTextChanged acts, and it reads the whole field on
 * each edit rather than the change passed in. Below four characters it waits. At four or more it
 * dismisses the dialog first, then compares the text with the PIN stored under passwordKey in the
 * activity's sharedPrefs.
 */
package com.fensafen.halcon.ragazza3;

import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Once four digits are typed, closes the dialog and, if they are the stored PIN, asks for a new
 * one; else says so.
 */
class CheckPasswordWatcher implements TextWatcher {

	final DressUpSetting activity;

	final EditText passwordText;

	final AlertDialog alert;

	CheckPasswordWatcher(DressUpSetting activity, EditText passwordText, AlertDialog alert) {

		this.activity = activity;
		this.passwordText = passwordText;
		this.alert = alert;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {

		String pin = passwordText.getText().toString();
		// The length is checked, not digits, so any four characters trigger the check, and a
		// longer pasted text is compared whole.
		if (pin.length() < 4) return;
		alert.dismiss();
		if (pin.equals(activity.sharedPrefs.getString(DressUpSetting.passwordKey, ""))) activity.showSetPasswordDialog();
		else activity.showMessageThen(R.string.set_pass_wrong, null);
	}
}
