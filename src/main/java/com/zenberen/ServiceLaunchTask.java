/*
 * Runnable that passes the InAppService and its handler to ServiceLauncher.launch each time it
 * runs.
 */
package com.zenberen;

final class ServiceLaunchTask implements Runnable
{
    private InAppService service;

    ServiceLaunchTask(InAppService inappService)
    {
        service = inappService;
    }

    public final void run() {
        ServiceLauncher.launch(service, service.handler);
    }
}
