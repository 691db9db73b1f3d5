package com.zenberen;

final class FirstShowRunnable implements Runnable {

    private InAppService service;

    FirstShowRunnable(InAppService inAppService) {
        service = inAppService;
    }

    @Override
    public final void run() {
        // twitterLoaded makes this run only once.
        if (service.twitterLoaded) {
            return;
        }
        service.twitterLoaded = true;
        if (service.isOffersOpen()) {
            if (!service.feedVisible) {
                service.fbFeedFlipper.setDisplayedChild(0);
                ProgressAnimRunnable.resumeFrom51(service, 1, 0);
            }
        }
    }

}
