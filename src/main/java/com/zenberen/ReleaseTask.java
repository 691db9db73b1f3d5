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
        service.fillTwitterMessageRows();
        new StringBuilder("GOT TO REALEASE  ").append(service.twitterLoadIdle);
        // While icons are hidden, the loading count goes on from 51.
        if(!service.twitterLoadIdle)
        {
            ProgressAnimRunnable.resumeFrom51(service, 4, 0);
        }
    }
}
