package com.zenberen;

final class ReleaseTask  implements Runnable
{

    private InAppService service;


    ReleaseTask(InAppService inappService)
    {
        service = inappService;
    }

    public final void run()
    {
        service.fillTwitterFeedRows();
        new StringBuilder("GOT TO REALEASE  ").append(service.iconsVisible);
        // While icons are hidden, maxRows becomes 51; a ProgressAnimRunnable with 4 and 0 is
        // posted again only if it had stopped at 50, a running one goes on from 51.
        if(!service.iconsVisible)
        {
            boolean stopped = service.maxRows == 50;
            service.maxRows = 51;
            if (stopped)
                service.handler.post(new ProgressAnimRunnable(service, 4, 0));
        }
    }
}
