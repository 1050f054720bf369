/*
 * Finishes the hosting activity when the time-up dialog's button is pressed. It reaches the
 * activity through the close listener's timer and ignores the which argument.
 */
package com.fensafen.halcon.liquidhint;

import android.content.DialogInterface;

class DialogOkListener implements DialogInterface.OnClickListener {

    final CloseAnimationListener listener;

    DialogOkListener(CloseAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.timer.activity.finish();

    }

}
