/*
 * Sends every click to activity.controller.target.handleClick, reading target at click time, not
 * at construction.
 */
package com.fensafen.halcon.ragazza3;

import android.view.View;

class DressUpClickListener implements View.OnClickListener{

	final DressUpActivity activity;

	DressUpClickListener(DressUpActivity activity){

		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
				
		activity.controller.target.handleClick();
	}
}
