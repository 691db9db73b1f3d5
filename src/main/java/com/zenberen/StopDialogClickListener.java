package com.zenberen;

import android.view.View;

import unnamed.AnalyticsTracker;
import unnamed.MobarioRequestTask;

/**
 * Handles the stop dialog buttons. The clicked view's tag picks the action, and it must be a
 * String. The timer is cancelled on every click, and any other tag does nothing more.
 */
public final class StopDialogClickListener implements View.OnClickListener {
    private int origX;
    private InAppService service;
    private WidgetConfig newIcon;
    private int iconKey;
    private int origY;
    private WidgetConfig draggedIcon;

    public StopDialogClickListener(InAppService service, WidgetConfig draggedIcon, int iconKey,
            WidgetConfig newIcon, int origX, int origY) {
        this.service = service;
        this.iconKey = iconKey;
        this.newIcon = newIcon;
        this.origX = origX;
        this.origY = origY;
        this.draggedIcon = draggedIcon;
    }

    @Override
    public final void onClick(View view) {
        this.service.dialogTimer.cancel();
        if (((String) (view.getTag())).equals("Yes")) {
           
                // Yes: newIcon goes back under iconKey before shutdown. The checkbox both picks
                // the analytics label and is passed to shutdownService.
                this.service.iconViews.put(this.iconKey, this.newIcon);
                if (this.service.stopDialog.checkBox.isChecked()) {
                    AnalyticsTracker.trackLifeDays(this.service, "Service",
                            "Stop dialog yes + checked");
                } else {
                    AnalyticsTracker.trackLifeDays(this.service, "Service",
                            "Stop dialog yes");
                }

                MobarioRequestTask.sendEvent2(this.service, 5, 50);
                this.service
                        .shutdownService(this.service.stopDialog.checkBox
                                .isChecked());
          
        }

        if (((String) (view.getTag())).equals("Cancel")) {

            // Cancel: draggedIcon gets the add bitmap, and newIcon returns to origX and origY
            // under iconKey before the dialog closes.
            this.draggedIcon.icon
                    .setImageBitmap(this.service.themeResources.addBitmap);
            this.newIcon.layoutParams.x = this.origX;
            this.newIcon.layoutParams.y = this.origY;
            this.service.iconViews.put(this.iconKey, this.newIcon);
            this.service.windowManager.updateViewLayout(this.newIcon.icon,
                    this.newIcon.layoutParams);
            this.service.updateChecker.relayout(true);
            AnalyticsTracker.trackLifeDays(this.service, "Service",
                    "Stop dialog cancel");
            MobarioRequestTask.sendEvent2(this.service, 5, 49);
            this.service.stopDialog.dismiss();

        }

    }

}
