/*
 * A dialog button listener that opens TitleViewActivity and finishes DressUpActivity, so pressing
 * back does not return to dress-up. The intent is built from the application context.
 */
package com.fensafen.halcon.ragazza3;

import android.content.DialogInterface;
import android.content.Intent;

class GoToTitleListener implements DialogInterface.OnClickListener{

	final DressUpActivity activity;

	GoToTitleListener(DressUpActivity activity){

		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		Intent intent = new Intent(activity.getApplicationContext(), TitleViewActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
}
