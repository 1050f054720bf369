/*
 * Alert button handler that closes the shop through the activity's closeShop, whichever button was
 * pressed.
 */
package com.fensafen.halcon.ragazza3;

import android.content.DialogInterface;

class ShopAlertOkListener implements DialogInterface.OnClickListener
{
	final ShopActivity activity;

	ShopAlertOkListener(ShopActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog,int which)
	{
		activity.closeShop();
	}
}
