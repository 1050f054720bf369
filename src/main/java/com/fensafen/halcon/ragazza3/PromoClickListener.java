/*
 * A dialog button listener that starts the promotion SDK's PromotionLauncher with this activity
 * and a fixed promotion id, whichever button is pressed.
 */
package com.fensafen.halcon.ragazza3;

import android.content.DialogInterface;

class PromoClickListener implements DialogInterface.OnClickListener{

    final DressUpActivity activity;

    PromoClickListener(DressUpActivity activity){

        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        ad.promo.sdk.core.api.PromotionLauncher.launch(activity, "YOUR_PROMOTION_ID");
    }
}
