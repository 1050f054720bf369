/*
 * First billing callback: when setup fails it closes the progress dialog, shows the message and
 * sets the helper to null; when it succeeds it builds the shop items and queries the inventory,
 * including details for eight SKUs, with the result going to the inventory listener.
 */
package com.fensafen.halcon.ragazza3;

import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

class PurchaseQueryFinishedListener implements billing.SetupFinishedListener
{
	final PurchasePointActivity activity;

	PurchaseQueryFinishedListener(PurchasePointActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onSetupFinished(billing.OperationResult result)
	{
		if (!result.isSuccess())
		{
			/*
			 * 初期化失敗時, 以降の処理を停止する.
			 */
			activity.progressDialog.dismiss();
			Toast.makeText(activity,result.getMessage(),Toast.LENGTH_LONG).show();
			// InventoryQueryListener checks for this null helper and stops early.
			activity.helper = null;
		}
		else
		{
			/*
			 * 未処理のアイテムをいったん消費する
			 */
			activity.shopItems = activity.buildShopItems();

			List<String> additionalSkuList = new ArrayList<String>();
			additionalSkuList.add("ragazza3_item0001");
			additionalSkuList.add("ragazza3_item0002");
			additionalSkuList.add("ragazza3_item0003");
			additionalSkuList.add("ragazza3_item0004");
			additionalSkuList.add("ragazza3_item0005");
			additionalSkuList.add("ragazza3_item0006");
			additionalSkuList.add("ragazza3_item0007");
			additionalSkuList.add("ragazza3_item0008");

			activity.helper.queryInventoryAsync(true,additionalSkuList,activity.inventoryListener);
		}
	}
}
