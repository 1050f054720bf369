/*
 * Click listener for the shrine's draw button. It plays no sound itself and leaves the lira check
 * and the dialog to the activity's showPurchaseDialog.
 */
package com.fensafen.halcon.ragazza3;

import android.view.View;

/**
 * The draw button: asks to pay for a draw, or says the lira are too few.
 */
class OmikujiClickListener implements View.OnClickListener
{
	final FashinShrineActivity activity;

	OmikujiClickListener(FashinShrineActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		activity.showPurchaseDialog();
	}
}
