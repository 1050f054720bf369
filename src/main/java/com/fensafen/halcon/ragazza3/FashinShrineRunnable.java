/*
 * Runnable whose only task is to have the activity show its gacha result.
 */
package com.fensafen.halcon.ragazza3;

class FashinShrineRunnable implements Runnable
{
	final FashinShrineActivity activity;

	FashinShrineRunnable(FashinShrineActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		activity.showGachaResult();
	}
}
