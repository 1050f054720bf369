/*
 * Negative button of the old PIN dialog. No code runs because the AlertDialog dismisses itself
 * after a button click, and the stored PIN is never touched.
 */
package com.fensafen.halcon.ragazza3;

import android.content.DialogInterface;

/**
 * Cancels the check of the old PIN: the dialog closes and the PIN stays.
 */
class CheckPasswordCancelListener implements DialogInterface.OnClickListener {

	final DressUpSetting activity;

	CheckPasswordCancelListener(DressUpSetting activity) {

		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
