/*
 * Click handler that finishes the shrine activity, so the back stack returns to whichever screen
 * started it.
 */
package com.fensafen.halcon.ragazza3;

import android.view.View;

/**
 * Leaves the shrine for the screen that opened it.
 */
class OutOfShopListener implements View.OnClickListener
{
	final FashinShrineActivity activity;

	OutOfShopListener(FashinShrineActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		activity.finish();
	}
}
