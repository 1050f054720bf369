/*
 * Makes the dialog's hidden decor view visible again and redraws it; ItemConfDialog posts it 700
 * ms after hiding that view.
 */
package com.fensafen.halcon.ragazza3;

import android.view.View;

/**
 * {@link ItemConfDialog}を表示する.
 */
class DialogShowRunnable implements Runnable {
	final ItemConfDialog dialog;

	DialogShowRunnable(ItemConfDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		dialog.getWindow().getDecorView().setVisibility(View.VISIBLE);
		dialog.getWindow().getDecorView().invalidate();
	}
}
