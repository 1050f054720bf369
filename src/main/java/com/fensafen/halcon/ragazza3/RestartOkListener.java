/*
 * On the restart dialog's OK, sets this device's stored data-shift status back to 0, relaunches
 * the app in a new task from its launcher intent and finishes the settings screen.
 */
package com.fensafen.halcon.ragazza3;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.database.ContactsDbHelper;

/**
 * Restarts the app from its launcher and closes the settings.
 */
class RestartOkListener implements DialogInterface.OnClickListener {

	final DressUpSetting activity;

	RestartOkListener(DressUpSetting activity) {

		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// The device id selects the status row; when the telephony service gives none, the build
		// serial is used instead, so a row is still addressed.
		String deviceId = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		if (deviceId == null) deviceId = Build.SERIAL;
		// Nothing reads status 2 but this wait for a restart, so the restart ends it: back to 0,
		// or the restart dialog would come back for ever.
		ContactsDbHelper helper = new ContactsDbHelper(activity, "personal_contacts", null, 3);
		SQLiteDatabase db = helper.getWritableDatabase();
		helper.setDataShiftStatus(db, deviceId, 0);
		db.close();

		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
		// NEW_TASK with CLEAR_TOP brings back the launch activity and removes any activities above
		// it in its task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		activity.finish();
	}
}
