package com.zenberen;

import java.util.Calendar;

import unnamed.Analytics;
import unnamed.ActionTask;
import unnamed.ConnectionMonitor;

/**
 * Queued rows are sent only when connected and the count is above zero. newsRefresh is reposted
 * after 86,400,000 ms (24 h) either way.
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
                Calendar cal = Calendar.getInstance();
                @SuppressWarnings("unused")
                long now = cal.getTimeInMillis();
                new ActionTask(Analytics.getInstance(service, InAppService.prefsLock), "performBackEndUpdate").execute("");
            }
        }
        service.handler.postDelayed(service.newsRefresh, 86400000);
    }

}
