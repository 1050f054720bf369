package com.fensafen.halcon.liquidhint;

import android.content.DialogInterface;

class DialogOkListener implements DialogInterface.OnClickListener {

    final CloseAnimationListener t;

    DialogOkListener(CloseAnimationListener t) {
        this.t = t;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Finishes the activity, reached through the animation listener and its timer.
        t.t.activity.finish();

    }

}
