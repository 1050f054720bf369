/*
 * OK handler for a message dialog: the postCode given at construction picks the follow-up. Only
 * passwordKey has one, which reopens the new PIN dialog; null or any other value just lets the
 * dialog close.
 */
package com.fensafen.halcon.ragazza3;

import android.content.DialogInterface;

/**
 * OK of a message: with passwordKey as postCode, asks for a new PIN again; else only closes.
 */
class MessageOkListener implements DialogInterface.OnClickListener {

	final DressUpSetting activity;

	final String postCode;

	MessageOkListener(DressUpSetting activity, String postCode) {

		this.activity = activity;
		this.postCode = postCode;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		if (DressUpSetting.passwordKey.equals(postCode)) activity.showSetPasswordDialog();
	}
}
