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
                // maxRows is set to 51 before the progress animation is posted.
                service.maxRows = 51;
                service.handler.post(new ProgressAnimRunnable(service, 1, 0));
            }
        }
    }

}
