/*
 * On the draw dialog's yes, takes Constants.gachaPrice lira off every row of shop_point_info, then
 * starts the shrine's draw animation.
 */
package com.fensafen.halcon.ragazza3;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

import com.database.ContactsDbHelper;

/**
 * Confirms a draw: pays Constants.gachaPrice lira, then plays the draw animation.
 */
class TryGachaYesListener implements DialogInterface.OnClickListener
{
	final FashinShrineActivity activity;

	TryGachaYesListener(FashinShrineActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog,int which)
	{
		SQLiteDatabase db = new ContactsDbHelper(activity.getApplicationContext(),"personal_contacts",null,3).getWritableDatabase();
		try
		{
			db.execSQL("update shop_point_info set shop_point = shop_point - ?",new Object[] {Constants.gachaPrice});
		}
		finally
		{
			// The database closes even if the update throws, and in that case the animation never
			// plays.
			db.close();
		}
		activity.playAnimation();
	}
}
