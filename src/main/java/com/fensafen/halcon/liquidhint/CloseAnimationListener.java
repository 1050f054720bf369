/*
 * Shows the time-up dialog once the closing panel animation ends. The start, cancel and repeat
 * callbacks do nothing.
 */
package com.fensafen.halcon.liquidhint;

import android.animation.Animator;
import android.app.AlertDialog;
import android.app.Dialog;

class CloseAnimationListener implements Animator.AnimatorListener {

    final HintCountdownTimer timer;

    CloseAnimationListener(HintCountdownTimer timer) {
        this.timer = timer;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    /**
     * Animator also calls this after a cancel, so the dialog still appears if the slide is
     * interrupted. The timer's activity serves as the dialog's context.
     */
    @Override
    public void onAnimationEnd(Animator animation) {

        AlertDialog.Builder dlg = new AlertDialog.Builder(timer.activity);
        dlg.setMessage(StringIds.close_message);
        dlg.setPositiveButton(android.R.string.ok, new DialogOkListener(this));
        Dialog closeDlg = dlg.create();
        // The dialog is not cancelable, so back presses and outside taps do not dismiss it. The OK
        // button, which finishes the activity, is the only way out.
        closeDlg.setCancelable(false);
        closeDlg.show();

    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

}
