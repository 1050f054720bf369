/*
 * Forwards any click on the view it is attached to into openTitleView of the AdsActivity it holds.
 */
package com.fensafen.halcon.ragazza3;

import android.view.View;

class AdsClickListener implements View.OnClickListener {
	final AdsActivity activity;

	AdsClickListener(final AdsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View view) {
		activity.openTitleView();
	}
}
