package com.zenberen;

import android.text.format.DateUtils;

import unnamed.Analytics;
import unnamed.ActionTask;
import unnamed.ConnectionMonitor;

/**
 * Queued rows are sent only when connected and the count is above zero. backendUpdateTask is reposted
 * after 24 hours either way.
 */
final class BackendUpdateRunnable implements Runnable {

    private InAppService service;

    BackendUpdateRunnable(InAppService inAppService) {
        service = inAppService;
    }

    @Override
    public final void run() {
        int dbCount = Analytics.getInstance(service, InAppService.prefsLock).count();
        new StringBuilder("count before = ").append(dbCount);

        if (ConnectionMonitor.getInstance().connected) {
            if (dbCount > 0) {
                new ActionTask(Analytics.getInstance(service, InAppService.prefsLock), "performBackEndUpdate").execute("");
            }
        }
        service.handler.postDelayed(service.backendUpdateTask, DateUtils.DAY_IN_MILLIS);
    }

}
