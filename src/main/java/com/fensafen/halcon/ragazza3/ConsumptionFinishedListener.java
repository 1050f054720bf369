/*
 * Final step of a point purchase: once the billing helper has consumed a purchase, a successful
 * result credits it through provisionPurchase, refreshes the point display and shows a centered
 * toast with the points for that SKU. On success or failure alike, the progress dialog is closed
 * if showing and the activity leaves its busy state.
 */
package com.fensafen.halcon.ragazza3;

import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import java.text.NumberFormat;

class ConsumptionFinishedListener implements billing.InventoryListener
{
	final PurchasePointActivity activity;

	ConsumptionFinishedListener(PurchasePointActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onConsumeFinished(billing.Purchase purchase,billing.OperationResult result)
	{
		if (PurchasePointActivity.debug) Log.d("RagazzA3","Consumption finished. Purchase: " + purchase + ", result: " + result);
		if (result.isSuccess())
		{
			if (PurchasePointActivity.debug) Log.d("RagazzA3","Consumption successful. Provisioning." + purchase.getSku());

			PurchasePointActivity.provisionPurchase(activity,purchase);
			activity.playSound(MusicApplication.SOUND_SHOW_SHOP_STREET);

			// Grouping follows the locale, so 1200 points show as "1,200" in an English locale.
			NumberFormat format = NumberFormat.getNumberInstance();
			activity.pointView.setText(format.format(activity.wallet.getPoints()));
			Toast toast = Toast.makeText(activity,activity.getString(R.string.purchased_points,format.format(activity.pointsBySku.get(purchase.getSku()))),Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL,0,0);
			toast.show();

			activity.setStatus("");
		}
		else
		{
			// A failed consumption credits nothing and shows the user no message; only the debug
			// log records it.
			if (PurchasePointActivity.debug) Log.d("RagazzA3","Error while consuming: " + result);
		}
		if (activity.progressDialog.isShowing()) activity.progressDialog.dismiss();
		PurchasePointActivity.setBusy(activity,false);

		if (PurchasePointActivity.debug) Log.d("RagazzA3","End consumption flow.");
	}
}
