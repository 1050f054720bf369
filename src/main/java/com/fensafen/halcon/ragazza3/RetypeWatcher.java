/*
 * Watches the second PIN entry after every edit. Nothing happens under four characters. At four
 * the dialog closes and the entry is compared with the first one. A mismatch brings the new-PIN
 * prompt back through showMessageThen with passwordKey, and a match is committed to the
 * preferences.
 */
package com.fensafen.halcon.ragazza3;

import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Once four digits are typed, closes the dialog and stores them as the PIN if they match the first
 * four; else says so and asks for a new PIN again.
 */
class RetypeWatcher implements TextWatcher {

	final DressUpSetting activity;

	final EditText passwordText;

	final String firstPin;

	final AlertDialog alert;

	RetypeWatcher(DressUpSetting activity, EditText passwordText, String firstPin, AlertDialog alert) {

		this.activity = activity;
		this.passwordText = passwordText;
		this.firstPin = firstPin;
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
		// E.g. "123" waits for more input; "1234" goes on to the comparison.
		if (pin.length() < 4) return;
		alert.dismiss();
		if (!pin.equals(firstPin)) {
			activity.showMessageThen(R.string.set_pass_mismatch, DressUpSetting.passwordKey);
			return;
		}
		// The title is marked as loadPreferenceValues does, once: a changed PIN keeps its mark.
		if ("".equals(activity.sharedPrefs.getString(DressUpSetting.passwordKey, ""))) {
			activity.passwordPreference.setTitle(activity.passwordPreference.getTitle() + "      [****]");
		}
		// commit writes synchronously, so the new PIN is stored before the next unlock check reads
		// it.
		activity.sharedPrefs.edit().putString(DressUpSetting.passwordKey, pin).commit();
	}
}
