/*
 * Runnable that calls showNoNetworkStatus on the given InAppService each time it runs.
 */
package com.zenberen;

final class NoNetworkStatusTask implements Runnable
{

    private InAppService service;


    NoNetworkStatusTask(InAppService inappService)
    {
        service = inappService;
    }

    public final void run()
    {
           service.showNoNetworkStatus();
    }
}
