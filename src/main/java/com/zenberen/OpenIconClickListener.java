/*
 * On a tap, refreshes the live feed through the service, then posts a WidgetDisplayTask to the
 * service handler for the id of the iconViews entry at iconIndex. The widget is therefore shown on
 * a later handler turn, not inside the click.
 */
package com.zenberen;

import android.view.View;

public final class OpenIconClickListener implements View.OnClickListener {
    private int iconIndex;
    private InAppService service;

    public OpenIconClickListener(InAppService service, int iconIndex) {
        this.service = service;
        this.iconIndex = iconIndex;
    }

    @Override
    public final void onClick(View view) {
        this.service.updateLiveFeed();
       
            this.service.handler
                    .post(new WidgetDisplayTask(this.service.widgetHostManager,
                            this.service.iconViews
                                    .get(iconIndex).id));
       

    }
}
