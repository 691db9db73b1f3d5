package com.zenberen;

import unnamed.ConnectionMonitor;

final class WorkerStartRunnable implements Runnable {

    private InAppService service;

    WorkerStartRunnable(InAppService inAppService) {
        service = inAppService;
    }

    @Override
    public final void run() {
        // Each run creates and starts a new ConnectionMonitor, replacing the stored reference.
        service.networkMonitor = new ConnectionMonitor(service);
        service.networkMonitor.start();
    }

}
