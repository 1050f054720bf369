/*
 * Handles the end of a purchase flow: failures and purchases that fail verification show a toast
 * and end the busy state, while a verified purchase shows the progress dialog and is consumed,
 * continuing in the consumption listener.
 */
package com.fensafen.halcon.ragazza3;

import android.widget.Toast;

class PurchaseFinishedListener implements billing.PurchaseListener
{
	final PurchasePointActivity activity;

	PurchaseFinishedListener(PurchasePointActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onPurchaseFinished(billing.OperationResult result,billing.Purchase purchase)
	{
		if (PurchasePointActivity.debug) Toast.makeText(activity,"Purchase finished: " + result + ", purchase: " + purchase,Toast.LENGTH_SHORT).show();
		// A response code of -1005 ends the flow without an error toast; every other failure shows
		// the message.
		if (result.isFailure())
		{
			/*
			 * 購入失敗. 以降の処理を停止する。
			 */
			if (result.getResponse() != -1005) Toast.makeText(activity,"Error purchasing: " + result.getMessage(),Toast.LENGTH_SHORT).show();
			PurchasePointActivity.setBusy(activity,false);
		}
		else
		{
			/*
			 * 購入成功. 購入アイテムの検証を行う.
			 */
			if (!activity.verifyPurchase(purchase))
			{
				Toast.makeText(activity,"Error purchasing. Authenticity verification failed.",Toast.LENGTH_SHORT).show();
				PurchasePointActivity.setBusy(activity,false);
			}
			else
			{
				if (PurchasePointActivity.debug) Toast.makeText(activity,"Purchase successful.",Toast.LENGTH_SHORT).show();
				/*
				 * 成功だから、入手処理
				 */
				activity.progressDialog.show();
				// Busy stays set until the consumption listener clears it.
				activity.helper.consumeAsync(purchase,activity.consumptionListener);
			}
		}
	}
}
