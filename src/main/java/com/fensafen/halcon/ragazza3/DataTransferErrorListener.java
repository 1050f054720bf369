/*
 * OK button of the upload failure message. Nothing runs on click because the AlertDialog dismisses
 * itself, so no retry starts from here.
 */
package com.fensafen.halcon.ragazza3;

import android.content.DialogInterface;

/**
 * Closes the upload failure message.
 */
class DataTransferErrorListener implements DialogInterface.OnClickListener {

	final DressUpSetting activity;

	DataTransferErrorListener(DressUpSetting activity) {

		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
