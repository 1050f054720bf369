/*
 * Button handler of the data transfer dialog that passes its device id to the activity's
 * startDataMigration. It does not write data_shift itself, so the stored status stays as it was.
 */
package com.fensafen.halcon.ragazza3;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

import com.database.ContactsDbHelper;

/**
 * Sends this device's data again and opens the transfer page.
 */
class DataShiftResendListener implements DialogInterface.OnClickListener {

	final DressUpSetting activity;

	final ContactsDbHelper helper;

	final SQLiteDatabase db;

	final String deviceId;

	DataShiftResendListener(DressUpSetting activity, ContactsDbHelper helper, SQLiteDatabase db, String deviceId) {

		this.activity = activity;
		this.helper = helper;
		this.db = db;
		this.deviceId = deviceId;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		activity.startDataMigration(deviceId);
	}
}
