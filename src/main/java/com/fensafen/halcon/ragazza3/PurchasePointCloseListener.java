/*
 * Dialog button handler that finishes the point purchase activity, whichever button was pressed.
 */
package com.fensafen.halcon.ragazza3;

import android.content.DialogInterface;

class PurchasePointCloseListener implements DialogInterface.OnClickListener
{
	final PurchasePointActivity activity;

	PurchasePointCloseListener(PurchasePointActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog,int which)
	{
		activity.finish();
	}
}
