/*
 * Click handler that dismisses the item placement dialog; ItemConfDialog.dismiss also unregisters
 * its receiver and releases its images.
 */
package com.fensafen.halcon.ragazza3;

import android.view.View;

/**
 * アイテム配置ダイアログクローズリスナ.
 */
class ShopDialogDismissListener implements View.OnClickListener
{
	final ShopActivity activity;
	final ItemConfDialog dialog;

	ShopDialogDismissListener(ShopActivity activity,ItemConfDialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
