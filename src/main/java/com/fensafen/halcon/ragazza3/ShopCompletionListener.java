/*
 * When the shop's media player finishes a track, the playing flag is cleared and the application's
 * background music resumes.
 */
package com.fensafen.halcon.ragazza3;

import android.media.MediaPlayer;

class ShopCompletionListener implements MediaPlayer.OnCompletionListener
{
	final ShopActivity activity;

	ShopCompletionListener(ShopActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer player)
	{
		activity.playing = false;
		((MusicApplication)activity.getApplication()).resumeBgm();
	}
}
