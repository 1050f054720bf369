/*
 * Negative button of the data transfer dialog. Its empty onClick leaves data_shift untouched, and
 * the AlertDialog dismisses itself after the click.
 */
package com.fensafen.halcon.ragazza3;

import android.content.DialogInterface;

/**
 * Cancels the data transfer: the dialog closes and the status stays.
 */
class DataShiftCancelListener implements DialogInterface.OnClickListener {

	final DressUpSetting activity;

	DataShiftCancelListener(DressUpSetting activity) {

		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
