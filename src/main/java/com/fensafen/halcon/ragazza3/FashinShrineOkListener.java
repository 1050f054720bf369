/*
 * Dialog button handler whose only action is playing the back-or-alert sound through the activity.
 */
package com.fensafen.halcon.ragazza3;

import android.content.DialogInterface;

class FashinShrineOkListener implements DialogInterface.OnClickListener
{
	final FashinShrineActivity activity;

	FashinShrineOkListener(FashinShrineActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog,int which)
	{
		activity.playSound(MusicApplication.SOUND_BACK_OR_ALERT);
	}
}
