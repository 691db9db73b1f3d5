package com.zenberen;

import unnamed.ConnectionMonitor;

/**
 * The feed loads only while connected. rssReloadTask is posted after 1,200,000 ms (20 min) even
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
            service.rssLoadTask = new RssLoadTask(service);
            service.rssLoadTask.execute("");
        }

        service.handler.postDelayed(service.rssReloadTask, 1200000);
    }

}
