package com.zenberen;

import android.os.CountDownTimer;

import unnamed.AnalyticsTracker;
import unnamed.MobarioRequestTask;

final class StopDialogTimer extends CountDownTimer
{
    private InAppService service;

    StopDialogTimer(InAppService inappService)
    {
        // Counts down 10 seconds in 1-second ticks (10000 / 1000).
        super(10000L, 1000L);
        service = inappService;
    }

    /**
     * If the dialog is left unanswered, it acts as if Cancel were pressed and reports the timeout.
     */
    public final void onFinish()
    {
        service.stopDialog.yesButton.performClick();
        AnalyticsTracker.trackLifeDays(service, "Service", "Stop dialog timeout");
        MobarioRequestTask.sendEvent2(service, 5, 48);
    }

    /**
     * Shows the whole seconds left on Cancel. For example, 9400 ms left shows (9).
     */
    public final void onTick(long millisloeft)
    {
        service.stopDialog.yesButton.setText((new StringBuilder("Cancel")).append(" (").append(String.valueOf(millisloeft / 1000L)).append(")").toString());
    }
}
