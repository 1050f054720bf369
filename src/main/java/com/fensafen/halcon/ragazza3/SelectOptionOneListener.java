/*
 * A dialog button listener that calls DressUpActivity.selectOption(1), whichever button is
 * pressed; SelectOptionZeroListener passes 0.
 */
package com.fensafen.halcon.ragazza3;

import android.content.DialogInterface;

class SelectOptionOneListener implements DialogInterface.OnClickListener{

	final DressUpActivity activity;

	SelectOptionOneListener(DressUpActivity activity){

		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		activity.selectOption(1);
	}
}
