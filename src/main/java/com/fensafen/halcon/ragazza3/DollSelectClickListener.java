/*
 * A view-button handler that records the tagged doll id in selectedId and deletes that doll. It
 * then empties activity.dolls, reloads it and redraws the list.
 */
package com.fensafen.halcon.ragazza3;

import android.view.View;
import android.widget.Button;

class DollSelectClickListener implements View.OnClickListener{
	
	final DollListAdapter adapter;
		
	DollSelectClickListener(DollListAdapter adapter){

		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		
		adapter.activity.playSound(MusicApplication.SOUND_BACK_OR_ALERT);
		Button b = (Button)v;
		adapter.activity.selectedId = Integer.parseInt(b.getTag() + "");
		adapter.activity.deleteDoll(adapter.activity.selectedId);
		adapter.activity.dolls.clear();
		adapter.activity.loadDolls();
		adapter.activity.adapter.notifyDataSetChanged();
	}
}
