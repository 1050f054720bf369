/*
 * Handles the inventory query started after billing setup: for each SKU in pointsBySku it shows
 * the store price on the matching label, then consumes the first verified purchase still owned.
 * The consumption listener then closes the progress dialog and ends the busy state; when nothing
 * is left to consume, this method closes them itself.
 */
package com.fensafen.halcon.ragazza3;

import android.util.Log;

import java.util.Iterator;

class InventoryQueryListener implements billing.ConsumeListener
{
	final PurchasePointActivity activity;

	InventoryQueryListener(PurchasePointActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onQueryInventoryFinished(billing.OperationResult result,billing.Inventory inventory)
	{
		if (PurchasePointActivity.debug) Log.d("RagazzA3","Query inventory finished.");
		// A failed query, or a helper set to null after setup failed, returns before any price is
		// set and leaves the dialog and busy state as they are.
		if (activity.helper == null || result.isFailure())
		{
			return;
		}
		if (PurchasePointActivity.debug) Log.d("RagazzA3","Query inventory was successful.");

		/*
		 * 商品の価格をインベントリ情報から設定する。
		 */
		Iterator keys = activity.pointsBySku.keySet().iterator();
		while (keys.hasNext())
		{
			String key = (String)keys.next();
			billing.ItemDetails details = inventory.getSkuDetails(key);
			if (details != null)
			{
				// Only these eight SKUs have labels; any other key gets no price text.
				if ("ragazza3_item0001".equals(key))
				{
					activity.item1Price.setText(details.getPrice());
				}
				else if ("ragazza3_item0002".equals(key))
				{
					activity.item2Price.setText(details.getPrice());
				}
				else if ("ragazza3_item0003".equals(key))
				{
					activity.item3Price.setText(details.getPrice());
				}
				else if ("ragazza3_item0004".equals(key))
				{
					activity.item4Price.setText(details.getPrice());
				}
				else if ("ragazza3_item0005".equals(key))
				{
					activity.item5Price.setText(details.getPrice());
				}
				else if ("ragazza3_item0006".equals(key))
				{
					activity.item6Price.setText(details.getPrice());
				}
				else if ("ragazza3_item0007".equals(key))
				{
					activity.item7Price.setText(details.getPrice());
				}
				else if ("ragazza3_item0008".equals(key))
				{
					activity.item8Price.setText(details.getPrice());
				}
			}

			/*
			 * まだ消費していないアイテムがあるか。あれば消費する。
			 */
			billing.Purchase purchase = inventory.getPurchase(key);
			if (purchase != null && activity.verifyPurchase(purchase))
			{
				if (PurchasePointActivity.debug) Log.d("RagazzA3","We have " + key + ". Consuming it.");
				// Returning here means keys later in the iteration get no price in this pass, and
				// at most one purchase is consumed per query.
				activity.helper.consumeAsync(inventory.getPurchase(key),activity.consumptionListener);

				return;
			}
		}
		activity.progressDialog.dismiss();
		PurchasePointActivity.setBusy(activity,false);
		if (PurchasePointActivity.debug) Log.d("RagazzA3","Initial inventory query finished; enabling main UI.");
	}
}
