/*
 * Re-runs the activity's init check. checkInitComplete posts one of these every 10 ms until
 * loading ends.
 */
package com.fensafen.halcon.liquidhint;

class RetryInitRunnable implements Runnable {

    final LiquidHintActivity activity;

    RetryInitRunnable(LiquidHintActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.checkInitComplete();
    }

}
