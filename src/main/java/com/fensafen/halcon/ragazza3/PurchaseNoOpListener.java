/*
 * Dialog button handler that does nothing, for buttons whose click needs no extra action.
 */
package com.fensafen.halcon.ragazza3;

import android.content.DialogInterface;

class PurchaseNoOpListener implements DialogInterface.OnClickListener
{
	final PurchaseActivity activity;

	PurchaseNoOpListener(PurchaseActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog,int which)
	{
		// NO-OP
	}
}
