/*
 * Posted 100 ms after onCreate, this makes the GL world view visible and then starts the init
 * check, which polls until loading ends.
 */
package com.fensafen.halcon.liquidhint;

import android.view.View;

class ShowViewRunnable implements Runnable {

    final LiquidHintActivity activity;

    ShowViewRunnable(LiquidHintActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.worldView.setVisibility(View.VISIBLE);

        activity.checkInitComplete();
    }
}
