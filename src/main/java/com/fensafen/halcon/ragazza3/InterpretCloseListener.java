/*
 * Click handler that finishes the owning interpret activity; unlike the shop's close button, it
 * plays no sound.
 */
package com.fensafen.halcon.ragazza3;

import android.view.View;

class InterpretCloseListener implements View.OnClickListener
{
	final InterpretActivity activity;

	InterpretCloseListener(InterpretActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		activity.finish();
	}
}
