package com.zenberen;

final class FirstShowRunnable implements Runnable {

    private InAppService service;

    FirstShowRunnable(InAppService inAppService) {
        service = inAppService;
    }

    @Override
    public final void run() {
        // firstShowDone makes this run only once.
        if (service.firstShowDone) {
            return;
        }
        service.firstShowDone = true;
        if (service.isOffersOpen()) {
            if (!service.fbLoadIdle) {
                service.fbFeedFlipper.setDisplayedChild(0);
                ProgressAnimRunnable.resumeFrom51(service, 1, 0);
            }
        }
    }

}
