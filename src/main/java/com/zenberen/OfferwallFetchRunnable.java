package com.zenberen;

import unnamed.ConnectionMonitor;

/**
 * The feed loads only while connected. twitterRefresh is posted after 1,200,000 ms (20 min) even
 * when offline.
 */
final class OfferwallFetchRunnable implements Runnable {

    private InAppService service;

    OfferwallFetchRunnable(InAppService inAppService) {
        service = inAppService;
    }

    @Override
    public final void run() {
        if (ConnectionMonitor.getInstance().connected) {
            service.notifyPanel = new RssLoadTask(service);
            service.notifyPanel.execute("");
        }

        service.handler.postDelayed(service.twitterRefresh, 1200000);
    }

}
