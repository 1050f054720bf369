/*
 * A dialog button listener that, whichever button is pressed, calls
 * DressUpActivity.dismissDialog(4) to close managed dialog 4.
 */
package com.fensafen.halcon.ragazza3;

import android.content.DialogInterface;

class DismissDialogFourListener implements DialogInterface.OnClickListener{

	final DressUpActivity activity;

	DismissDialogFourListener(DressUpActivity activity) {

		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		activity.dismissDialog(4);
	}
}
