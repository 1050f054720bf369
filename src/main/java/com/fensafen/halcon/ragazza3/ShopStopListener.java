/*
 * Stop button handler: plays the button sound, clears the playing flag, pauses the media player if
 * one exists and stops the shop background music.
 */
package com.fensafen.halcon.ragazza3;

import android.view.View;

class ShopStopListener implements View.OnClickListener
{
	final ShopActivity activity;

	ShopStopListener(ShopActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		activity.playSound(MusicApplication.SOUND_TOOLBAR_BUTTON);
		activity.playing = false;
		if (activity.mediaPlayer != null) activity.mediaPlayer.pause();
		activity.stopShopBgm();
	}
}
