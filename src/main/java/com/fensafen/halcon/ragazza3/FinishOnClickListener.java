/*
 * A click listener that closes DataMigrationActivity with finish, whatever view it is attached to.
 */
package com.fensafen.halcon.ragazza3;

import android.view.View;

class FinishOnClickListener implements View.OnClickListener {

    final DataMigrationActivity activity;

    FinishOnClickListener(DataMigrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        activity.finish();
    }
}
