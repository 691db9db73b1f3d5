/*
 * Click listener that calls shutdownService with false on the given InAppService whenever its view
 * is clicked.
 */
package com.zenberen;

import android.view.View;

final class StopClickListener implements View.OnClickListener
{

    public final void onClick(View view)
    {
        service.shutdownService(false);
    }

    private InAppService service;

     StopClickListener(InAppService inappService)
    {
        service = inappService;
    }
}
