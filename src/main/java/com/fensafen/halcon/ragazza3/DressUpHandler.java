/*
 * Runs queued commands for DressUpActivity chosen by msg.what. Values 0, 1 and 2 swap the
 * character image, 3 returns to the doll list, 4 hides overlayView, and any other value does
 * nothing.
 */
package com.fensafen.halcon.ragazza3;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

class DressUpHandler extends Handler{
	
	final DressUpActivity activity;
	
	DressUpHandler(DressUpActivity activity){

		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
						
		switch (msg.what) {
		
		case 0:
			// Each swap releases the old image before loading the new one at the activity's static
			// size. Cases 0 and 2 load the same drawable.
			activity.releaseImage(activity.characterImage);
			activity.characterImage.setImageBitmap(activity.loadBitmap(R.drawable.char01_02,null,DressUpActivity.imageWidth,DressUpActivity.imageHeight));
			break;
		case 1:
			activity.releaseImage(activity.characterImage);
			activity.characterImage.setImageBitmap(activity.loadBitmap(R.drawable.char01_01,null,DressUpActivity.imageWidth,DressUpActivity.imageHeight));
			break;
		case 2:
			activity.releaseImage(activity.characterImage);
			activity.characterImage.setImageBitmap(activity.loadBitmap(R.drawable.char01_02,null,DressUpActivity.imageWidth,DressUpActivity.imageHeight));
			break;
			
		case 3:
			
			// Calling finish after startActivity takes the dress-up screen off the back stack.
			Intent intent = new Intent(activity.getApplicationContext(), DollListActivity.class);
			activity.startActivity(intent);
			activity.finish();
			
			break;
			
		case 4:
			
			activity.overlayView.setVisibility(View.INVISIBLE);
			break;
		}
		
		super.handleMessage(msg);
	}

}
