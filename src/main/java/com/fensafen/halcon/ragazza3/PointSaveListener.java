/*
 * Callback for asynchronous point saves: records whether the save failed and frees PointSaver for
 * the next async request.
 */
package com.fensafen.halcon.ragazza3;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

class PointSaveListener implements PointSaveCallback {
	final PointSaver owner;
	final Context context;

	PointSaveListener(PointSaver owner,Context context) {
		this.owner = owner;
		this.context = context;
	}
	@Override
	public void onResult(Integer	result) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		// Any nonzero code, such as -1 from sendPointData, sets SAVE_ERROR_FLG to true; 0 sets it
		// to false.
		editor.putBoolean("SAVE_ERROR_FLG",(result.intValue() != 0));
		editor.commit();
		owner.pendingTask = null;
	}

	@Override
	public void onCancel() {
	}

}
