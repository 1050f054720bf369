/*
 * Click listener for the shrine's lira button: it plays the toolbar sound, then opens
 * PurchasePointActivity through the activity's openLiraShop.
 */
package com.fensafen.halcon.ragazza3;

import android.view.View;

/**
 * Opens the lira shop from the shrine.
 */
class BuyLiraListener implements View.OnClickListener
{
	final FashinShrineActivity activity;

	BuyLiraListener(FashinShrineActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		activity.playSound(MusicApplication.SOUND_TOOLBAR_BUTTON);
		activity.openLiraShop();
	}
}
