/*
 * Delegates the whole return to FashinShrineActivity.resetViews; the listener keeps no state of
 * its own.
 */
package com.fensafen.halcon.ragazza3;

import android.view.View;

/**
 * Puts the shrine back as it was before the draw.
 */
class ShrineReturnListener implements View.OnClickListener
{
	final FashinShrineActivity activity;

	ShrineReturnListener(FashinShrineActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		activity.resetViews();
	}
}
