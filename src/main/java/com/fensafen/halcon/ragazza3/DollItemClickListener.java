/*
 * A row click handler for DollListAdapter that opens the tapped saved doll in DressUpActivity and
 * then finishes the list screen.
 */
package com.fensafen.halcon.ragazza3;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

class DollItemClickListener implements View.OnClickListener{
	
	final DollListAdapter adapter;
	
	DollItemClickListener(DollListAdapter adapter) {
		
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		
		Button b = (Button) v.findViewById(R.id.view_btn);
		
		// The doll id is read from the view_btn tag. A row whose id equals activity.selectedId,
		// the id DollSelectClickListener last stored, is ignored.
		if(Integer.parseInt(b.getTag() + "") != adapter.activity.selectedId){
			
			adapter.activity.playSound(MusicApplication.SOUND_CHARACTER_SELECTED);
			Intent intent = new Intent(adapter.activity, DressUpActivity.class);

			intent.putExtra("NewPeopleFlg", false);
			intent.putExtra("ID", Integer.parseInt(b.getTag() + ""));
			adapter.activity.startActivity(intent);
			adapter.activity.finish();
		}
	}	
}
