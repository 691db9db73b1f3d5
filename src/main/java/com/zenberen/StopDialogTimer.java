/*
 * Counts down while the service's stop dialog is open. Each tick relabels the dialog's yes button
 * with the seconds left, and when time runs out the timer clicks that button itself and reports
 * the timeout. stopDialog must stay set for the whole countdown, since both callbacks read it.
 */
package com.zenberen;

import android.os.CountDownTimer;
import android.text.format.DateUtils;

import unnamed.AnalyticsTracker;
import unnamed.MobarioRequestTask;

final class StopDialogTimer extends CountDownTimer
{
    private InAppService service;

    StopDialogTimer(InAppService inappService)
    {
        // Counts down 10 seconds in 1-second ticks.
        super(10000L, DateUtils.SECOND_IN_MILLIS);
        service = inappService;
    }

    public final void onFinish()
    {
        service.stopDialog.yesButton.performClick();
        AnalyticsTracker.trackLifeDays(service, "Service", "Stop dialog timeout");
        MobarioRequestTask.sendEvent(service, 5, 48);
    }

    public final void onTick(long millisLeft)
    {
        // Integer division truncates, so 9500 ms left shows as "Cancel (9)".
        service.stopDialog.yesButton.setText((new StringBuilder("Cancel")).append(" (").append(String.valueOf(millisLeft / DateUtils.SECOND_IN_MILLIS)).append(")").toString());
    }
}
