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

            if (service.paused) {
                service.handler.post(service.facebookRefresh);
            }
            if (service.isLoading) {
                service.handler.post(service.twitterIconRefresh);
            }
            if (service.fbLoggedIn) {
                service.handler.post(service.shareRefresh);
            }
            if (service.twitterLoggedIn) {
                service.handler.post(service.feedIconRefresh);
            }
            if (service.wasScrolled) {
                service.handler.post(service.newsPanelRefresh);
            }
            service.paused = false;
            service.wasScrolled = false;
            service.isLoading = false;
            service.fbLoggedIn = false;
            service.twitterLoggedIn = false;
        }
    }

}
