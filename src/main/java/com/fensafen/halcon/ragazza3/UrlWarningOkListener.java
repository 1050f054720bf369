/*
 * Uses the activity's dismissDialog rather than the DialogInterface passed in, so the activity's
 * record of managed dialogs is cleared as well.
 */
package com.fensafen.halcon.ragazza3;

import android.content.DialogInterface;

/**
 * Closes the URL warning, managed dialog 4.
 */
class UrlWarningOkListener implements DialogInterface.OnClickListener {
	final TitleViewActivity activity;

	UrlWarningOkListener(final TitleViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		activity.dismissDialog(4);
	}
}
