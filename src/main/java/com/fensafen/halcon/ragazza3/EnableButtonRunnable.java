/*
 * Re-enables actionButton only when enablePending is set, then clears the flag so a later run does
 * nothing.
 */
package com.fensafen.halcon.ragazza3;

class EnableButtonRunnable implements Runnable{
	
	final DressUpActivity activity;
	
	EnableButtonRunnable(DressUpActivity activity) {

		this.activity = activity;
	}

	@Override
	public void run() {
		
		if(activity.enablePending)
			activity.actionButton.setEnabled(true);
		
		activity.enablePending = false;
	}
}
