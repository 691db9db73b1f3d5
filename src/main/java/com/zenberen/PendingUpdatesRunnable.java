package com.zenberen;

/**
 * Runs only in idle mode. It leaves idle mode, posts each refresh whose flag is set, then clears
 * every flag so each refresh fires once per wake.
 */
final class PendingUpdatesRunnable implements Runnable {

    private InAppService service;

    PendingUpdatesRunnable(InAppService inAppService) {
        service = inAppService;
    }

    @Override
    public final void run() {
        if (service.isIdle) {
            service.setIdle(false);

            if (service.fbFeedPending) {
                service.handler.post(service.fillFbFeedTask);
            }
            if (service.twitterTimelinePending) {
                service.handler.post(service.fillTwitterTimelineTask);
            }
            if (service.fbNotifPending) {
                service.handler.post(service.fillFbNotifTask);
            }
            if (service.twitterMessagesPending) {
                service.handler.post(service.fillTwitterMessagesTask);
            }
            if (service.newsPending) {
                service.handler.post(service.newsPanelRefresh);
            }
            service.fbFeedPending = false;
            service.newsPending = false;
            service.twitterTimelinePending = false;
            service.fbNotifPending = false;
            service.twitterMessagesPending = false;
        }
    }

}
