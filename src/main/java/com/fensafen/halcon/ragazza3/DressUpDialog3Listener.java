/*
 * Dialog button listener that, whatever button was pressed, has its DressUpActivity dismiss the
 * managed dialog with id 3.
 */
package com.fensafen.halcon.ragazza3;

import android.content.DialogInterface;

class DressUpDialog3Listener implements DialogInterface.OnClickListener {
	final DressUpActivity activity;

	DressUpDialog3Listener(final DressUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		activity.dismissDialog(3);
	}
}
