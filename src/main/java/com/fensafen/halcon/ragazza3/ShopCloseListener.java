/*
 * Close button handler: plays the toolbar button sound, then finishes the shop activity.
 */
package com.fensafen.halcon.ragazza3;

import android.view.View;

class ShopCloseListener implements View.OnClickListener
{
	final ShopActivity activity;

	ShopCloseListener(ShopActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		activity.playSound(MusicApplication.SOUND_TOOLBAR_BUTTON);
		activity.finish();
	}
}
