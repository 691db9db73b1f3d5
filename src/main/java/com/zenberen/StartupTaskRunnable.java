package com.zenberen;

import unnamed.StartupTask;

final class StartupTaskRunnable implements Runnable {

    private InAppService service;

    StartupTaskRunnable(InAppService inAppService) {
        service = inAppService;
    }

    @Override
    public final void run() {
        // An AsyncTask runs only once, so each run creates a new StartupTask.
        new StartupTask(service.handler).execute();

    }

}
