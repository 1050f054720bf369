/*
 * Dialog button handler that asks the purchase activity to retry the purchase, whichever button
 * was pressed.
 */
package com.fensafen.halcon.ragazza3;

import android.content.DialogInterface;

class PurchaseRetryListener implements DialogInterface.OnClickListener
{
	final PurchaseActivity activity;

	PurchaseRetryListener(PurchaseActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog,int which)
	{
		activity.retryPurchase();
	}
}
