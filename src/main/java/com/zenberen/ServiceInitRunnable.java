package com.zenberen;

final class ServiceInitRunnable implements Runnable {

    private InAppService service;

    ServiceInitRunnable(InAppService inAppService) {
        service = inAppService;
    }

    @Override
    public final void run() {
        // State is reset only when this is not the first run.
        if (!InAppService.firstRun) {
            OnTopService.resetFlags();
        }
    }

}
