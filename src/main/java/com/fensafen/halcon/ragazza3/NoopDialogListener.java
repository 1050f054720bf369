/*
 * A dialog button listener whose click does nothing, so its button just closes the dialog as
 * dialog buttons normally do.
 */
package com.fensafen.halcon.ragazza3;

import android.content.DialogInterface;

class NoopDialogListener implements DialogInterface.OnClickListener{
	
	final DressUpActivity activity;
	
	NoopDialogListener(DressUpActivity activity){

		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
}
