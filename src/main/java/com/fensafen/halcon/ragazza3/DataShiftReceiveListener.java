/*
 * Button handler of the data transfer dialog; it holds the helper, an open database and the device
 * id it was built with, so that database must still be open when the button is pressed. On click
 * it first stores status 2 for the device through setDataShiftStatus, and only then asks for the
 * restart.
 */
package com.fensafen.halcon.ragazza3;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

import com.database.ContactsDbHelper;

/**
 * Receives the transferred data: the device waits for a restart (status 2), which the restart
 * dialog asks for.
 */
class DataShiftReceiveListener implements DialogInterface.OnClickListener {

	final DressUpSetting activity;

	final ContactsDbHelper helper;

	final SQLiteDatabase db;

	final String deviceId;

	DataShiftReceiveListener(DressUpSetting activity, ContactsDbHelper helper, SQLiteDatabase db, String deviceId) {

		this.activity = activity;
		this.helper = helper;
		this.db = db;
		this.deviceId = deviceId;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		helper.setDataShiftStatus(db, deviceId, 2);
		activity.showRestartDialog();
	}
}
