/*
 * Starts the hint session when the start button is tapped. It slides the shutter away, switches
 * the simulation to the chosen hint tool, opens the close panels and starts the countdown.
 */
package com.fensafen.halcon.liquidhint;

import android.view.View;

class StartClickListener implements View.OnClickListener {

    final LiquidHintActivity activity;

    StartClickListener(LiquidHintActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {


        // Moves the shutter down by its own height. ViewPropertyAnimator starts by itself on the
        // next frame, without a start() call.
        activity.findViewById(ViewIds.shutter).animate().yBy(activity.findViewById(ViewIds.shutter).getHeight());

        activity.applyHintMode(activity.hintMode);

        activity.findViewById(ViewIds.close_left).setVisibility(View.VISIBLE);
        activity.findViewById(ViewIds.close_right).setVisibility(View.VISIBLE);

        // At width 1080 the left panel goes to x -540 and the right one to x 1080, both off screen
        // within 300 ms.
        int halfWidth = LiquidHintActivity.getScreenWidth(activity) / 2;
        activity.findViewById(ViewIds.close_left).animate().x(halfWidth * -1).setDuration(300).start();
        activity.findViewById(ViewIds.close_right).animate().x(halfWidth * 2).setDuration(300).start();


        activity.countdownTimer.start();

    }

}
