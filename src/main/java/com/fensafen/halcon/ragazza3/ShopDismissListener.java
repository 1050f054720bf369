/*
 * When the shop dialog is dismissed, the alert sound plays, the shop layout shows again and the
 * left and right buttons are enabled.
 */
package com.fensafen.halcon.ragazza3;

import android.content.DialogInterface;
import android.view.View;

/**
 * ショップクローズリスナ.
 */
class ShopDismissListener implements DialogInterface.OnDismissListener
{
	final ShopActivity activity;

	ShopDismissListener(ShopActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		/*
		 * ボタンを有効化する。
		 */
		activity.playSound(MusicApplication.SOUND_BACK_OR_ALERT);
		activity.shopLayout.setVisibility(View.VISIBLE);
		activity.leftButton.setEnabled(true);
		activity.rightButton.setEnabled(true);
		// Purchase stays disabled once isAllOwned reports that everything is owned.
		activity.purchaseButton.setEnabled(!activity.isAllOwned());
	}
}
