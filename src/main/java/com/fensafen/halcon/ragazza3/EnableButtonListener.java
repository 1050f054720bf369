/*
 * A dialog button listener that re-enables DressUpActivity's actionButton, whichever button is
 * pressed.
 */
package com.fensafen.halcon.ragazza3;

import android.content.DialogInterface;

class EnableButtonListener implements DialogInterface.OnClickListener{

	final DressUpActivity activity;

	EnableButtonListener(DressUpActivity activity) {

		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.actionButton.setEnabled(true);
	}
}
