/*
 * Runnable that calls toggleIcons on the given InAppService each time it runs.
 */
package com.zenberen;

final class ToggleIconsTask implements Runnable {


    ToggleIconsTask(InAppService inappService)
    {
        service = inappService;
    }
    public final void run()
    {
        service.toggleIcons();
    }
     private InAppService service;

}
