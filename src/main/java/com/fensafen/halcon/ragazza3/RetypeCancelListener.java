/*
 * Empty handler for the negative button: the dialog closes on the click by itself, and no PIN is
 * written to the preferences.
 */
package com.fensafen.halcon.ragazza3;

import android.content.DialogInterface;

/**
 * Cancels the retyped PIN: the dialog closes and nothing is stored.
 */
class RetypeCancelListener implements DialogInterface.OnClickListener {

	final DressUpSetting activity;

	RetypeCancelListener(DressUpSetting activity) {

		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
