/*
 * Plays the button sound the moment a finger touches the draw button, before any click is
 * recognised, and consumes nothing, so the view's own click handling still runs.
 */
package com.fensafen.halcon.ragazza3;

import android.view.MotionEvent;
import android.view.View;

/**
 * Press feedback for the draw button: a sound on touch down. Returns false so the click still fires.
 */
class OmikujiTouchListener implements View.OnTouchListener
{
	final FashinShrineActivity activity;

	OmikujiTouchListener(FashinShrineActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view,MotionEvent event)
	{
		// Only ACTION_DOWN sounds; moves and the final lift pass silently, so one press gives one
		// sound.
		if (event.getAction() == MotionEvent.ACTION_DOWN) activity.playSound(MusicApplication.SOUND_VARIOUS_BUTTON);
		return false;
	}
}
