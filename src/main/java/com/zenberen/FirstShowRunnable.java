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
                // maxRows is set to 51; the progress animation is posted again only if it had
                // stopped at 50, a running one goes on from 51.
                boolean stopped = service.maxRows == 50;
                service.maxRows = 51;
                if (stopped)
                    service.handler.post(new ProgressAnimRunnable(service, 1, 0));
            }
        }
    }

}
