/*
 * Counts down the hint session and writes the remaining time as mm:ss into the activity's timer
 * view, on creation and on each tick. On finish it shows 00:00, plays the time-up sound and slides
 * the two close panels together. The end of the right panel's slide triggers a
 * CloseAnimationListener, whose dialog closes the activity.
 */
package com.fensafen.halcon.liquidhint;

import android.os.CountDownTimer;
import android.widget.TextView;

class HintCountdownTimer extends CountDownTimer {

    final LiquidHintActivity activity;

    public HintCountdownTimer(LiquidHintActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        // Shows the full duration before start() is called. The layout must already be set,
        // because this looks up the timer view.
        updateTimerText(millisInFuture);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        updateTimerText(millisUntilFinished);
    }

    @Override
    public void onFinish() {
        updateTimerText(0);
        // timeupSound is 0, the index of the only loaded sound.
        activity.soundManager.playSound(activity, SoundManager.timeupSound);

        // The left panel slides to x 0 and the right one to half the screen width. At width 1080
        // they meet at x 540. Only the right slide carries the end listener.
        int halfWidth = LiquidHintActivity.getScreenWidth(activity) / 2;
        activity.findViewById(ViewIds.close_left).animate().x(0).setDuration(1000).start();
        activity.findViewById(ViewIds.close_right).animate().x(halfWidth).setDuration(1000).setListener(new CloseAnimationListener(this)).start();
    }

    private void updateTimerText(long millisUntilFinished) {

        // Integer division truncates: 125999 ms gives 125 s, shown as 02:05. Minutes are not
        // capped, so 6000000 ms shows 100:00.
        String timerText =
                String.format("%02d", millisUntilFinished / 1000 / 60) +
                        ":" +
                        String.format("%02d", millisUntilFinished / 1000 % 60);


        // 残り時間の表示を更新
        ((TextView) activity.findViewById(ViewIds.timer)).setText(timerText);

    }

}
