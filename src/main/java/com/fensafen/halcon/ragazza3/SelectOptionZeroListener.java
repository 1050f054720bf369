/*
 * A dialog button listener that calls DressUpActivity.selectOption(0), whichever button is
 * pressed; SelectOptionOneListener passes 1.
 */
package com.fensafen.halcon.ragazza3;

import android.content.DialogInterface;

class SelectOptionZeroListener implements DialogInterface.OnClickListener{
	
	final DressUpActivity activity;
	
	SelectOptionZeroListener(DressUpActivity activity){

		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		activity.selectOption(0);
	}
	
}
