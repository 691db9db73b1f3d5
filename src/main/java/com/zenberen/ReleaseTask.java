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
        // While icons are hidden, maxRows becomes 51 and a ProgressAnimRunnable with 4 and 0 is
        // posted.
        if(!service.iconsVisible)
        {
            service.maxRows = 51;
            service.handler.post(new ProgressAnimRunnable(service, 4, 0));
        }
    }
}
