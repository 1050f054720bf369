/*
 * Negative button of the campaign code dialog. The empty onClick is enough because an AlertDialog
 * dismisses itself after any button click.
 */
package com.fensafen.halcon.ragazza3;

import android.content.DialogInterface;

/**
 * Cancels the campaign code: the dialog closes and nothing is sent.
 */
class CampaignCancelListener implements DialogInterface.OnClickListener {

	final DressUpSetting activity;

	CampaignCancelListener(DressUpSetting activity) {

		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
