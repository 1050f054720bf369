/*
 * Empty handler for the negative button: the dialog dismisses itself on the click, and the stored
 * lock setting is left as it was.
 */
package com.fensafen.halcon.ragazza3;

import android.content.DialogInterface;

/**
 * Cancels unlocking: the dialog closes and the lock stays on.
 */
class UnlockCancelListener implements DialogInterface.OnClickListener {

	final DressUpSetting activity;

	UnlockCancelListener(DressUpSetting activity) {

		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
