/*
 * Click handler that opens a store page in an external viewer: the is_tablet boolean resource
 * picks the tablet page or the other one, and the activity starts an ACTION_VIEW intent for it.
 */
package com.fensafen.halcon.ragazza3;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class AdsStoreClickListener implements View.OnClickListener
{
	final AdsActivity activity;

	AdsStoreClickListener(AdsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		/*
		 * ストアを開く
		 */
		Uri uri = Uri.parse(activity.getResources().getBoolean(R.bool.is_tablet) ? "https://play.google.com/store/apps/details?id=com.example.ragazza3_tablet" : "https://play.google.com/store/apps/details?id=com.example.ragazza3_dx");
		Intent intent = new Intent(Intent.ACTION_VIEW,uri);
		activity.startActivity(intent);
	}
}
