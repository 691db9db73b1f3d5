package com.zenberen;

final class FillTwitterNotifRowsTask implements Runnable
{
    private InAppService service;


    FillTwitterNotifRowsTask(InAppService inappService)
    {
        service = inappService;
    }

    /**
     * Lets fillTwitterTimelineRows be posted to a handler as a task.
     */
    public final void run()
    {
        service.fillTwitterTimelineRows();
    }
}
