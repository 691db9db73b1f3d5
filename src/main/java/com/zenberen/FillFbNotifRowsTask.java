/*
 * Runnable that calls fillFbNotifRows on the given InAppService each time it runs.
 */
package com.zenberen;

final class FillFbNotifRowsTask implements Runnable
{

    private InAppService service;


    FillFbNotifRowsTask(InAppService inappService)
    {

        service = inappService;
    }

    public final void run()
    {
        service.fillFbNotifRows();
    }
}
