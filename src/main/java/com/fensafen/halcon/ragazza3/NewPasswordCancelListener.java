/*
 * Negative button of the new PIN dialog. Its empty onClick stores nothing, and the AlertDialog
 * dismisses itself after the click, so the old PIN stays in force.
 */
package com.fensafen.halcon.ragazza3;

import android.content.DialogInterface;

/**
 * Cancels the new PIN: the dialog closes and nothing is stored.
 */
class NewPasswordCancelListener implements DialogInterface.OnClickListener {

	final DressUpSetting activity;

	NewPasswordCancelListener(DressUpSetting activity) {

		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
