/*
 * Runnable that calls fillFbFeedRows on the given InAppService each time it runs.
 */
package com.zenberen;

final class FillFbFeedRowsTask implements Runnable
{

    private InAppService service;

    FillFbFeedRowsTask(InAppService inappService)
    {

        service = inappService;
    }

    public final void run()
    {
        service.fillFbFeedRows();
    }
}
