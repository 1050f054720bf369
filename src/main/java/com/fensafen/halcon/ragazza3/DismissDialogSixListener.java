/*
 * A dialog button listener that, whichever button is pressed, calls
 * DressUpActivity.dismissDialog(6) to close managed dialog 6.
 */
package com.fensafen.halcon.ragazza3;

import android.content.DialogInterface;

class DismissDialogSixListener implements DialogInterface.OnClickListener{

	final DressUpActivity activity;

	DismissDialogSixListener(DressUpActivity activity) {

		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		activity.dismissDialog(6);
	}
}
