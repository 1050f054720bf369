/*
 * A touch handler for a row's middlePanel that opens the row's doll in DressUpActivity when the
 * finger lifts, unless its id equals activity.selectedId.
 */
package com.fensafen.halcon.ragazza3;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

class DollTouchListener implements View.OnTouchListener{
	
	final DollListAdapter adapter;
	
	DollTouchListener(DollListAdapter adapter){

		this.adapter = adapter;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// middlePanel's parent must be a LinearLayout that holds view_btn, or the cast fails.
		LinearLayout linearLayout = (LinearLayout)v.getParent();
		
		Button b = (Button) linearLayout.findViewById(R.id.view_btn);

		// イベントの内容を取得する
		int action = event.getAction();
		
		if (action == MotionEvent.ACTION_UP) {
			
			if(Integer.parseInt(b.getTag() + "") != adapter.activity.selectedId){
				openDressUp(b);
			}
		}
		
		// Returning true consumes every event, including those before ACTION_UP, so middlePanel's
		// own touch handling never runs.
		return true;
	}

	private void openDressUp(Button b){

		adapter.activity.playSound(MusicApplication.SOUND_CHARACTER_SELECTED);
		
		Intent intent = new Intent(adapter.activity, DressUpActivity.class);

		intent.putExtra("NewPeopleFlg", false);
		intent.putExtra("ID", Integer.parseInt(b.getTag() + ""));
		adapter.activity.startActivity(intent);
		adapter.activity.finish();
	}
}
