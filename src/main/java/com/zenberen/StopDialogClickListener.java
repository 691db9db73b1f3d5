/*
 * Handles the stop dialog's Yes and Cancel buttons, told apart by the String tag on the clicked
 * view. It holds an icon entry that is out of iconViews, with its key and offsets, and both
 * buttons put it back under that key. Yes reports the choice and calls shutdownService. Cancel
 * restores the icon's position and the ADD image, relays out the icons, and dismisses the dialog.
 */
package com.zenberen;

import android.view.View;

import unnamed.AnalyticsTracker;
import unnamed.MobarioRequestTask;

public final class StopDialogClickListener implements View.OnClickListener {
    /**
     * Offsets that Cancel writes back into draggedIcon's layoutParams.
     */
    private int origX;
    private InAppService service;
    private WidgetConfig draggedIcon;
    private int iconKey;
    private int origY;
    /**
     * The entry whose image Cancel sets back to the add bitmap.
     */
    private WidgetConfig addIcon;

    public StopDialogClickListener(InAppService service, WidgetConfig addIcon, int iconKey,
            WidgetConfig draggedIcon, int origX, int origY) {
        this.service = service;
        this.iconKey = iconKey;
        this.draggedIcon = draggedIcon;
        this.origX = origX;
        this.origY = origY;
        this.addIcon = addIcon;
    }

    @Override
    public final void onClick(View view) {
        // The timer is cancelled for any tag, even one that matches neither button.
        this.service.dialogTimer.cancel();
        // The tag is cast to String, so a tag of another type throws ClassCastException.
        if (((String) (view.getTag())).equals("Yes")) {
           
                // Yes: draggedIcon goes back under iconKey before shutdown. The checkbox both picks
                // the analytics label and is passed to shutdownService.
                this.service.iconViews.put(this.iconKey, this.draggedIcon);
                if (this.service.stopDialog.checkBox.isChecked()) {
                    AnalyticsTracker.trackLifeDays(this.service, "Service",
                            "Stop dialog yes + checked");
                } else {
                    AnalyticsTracker.trackLifeDays(this.service, "Service",
                            "Stop dialog yes");
                }

                MobarioRequestTask.sendEvent(this.service, 5, 50);
                this.service
                        .shutdownService(this.service.stopDialog.checkBox
                                .isChecked());
          
        }

        if (((String) (view.getTag())).equals("Cancel")) {

            // Cancel: addIcon gets the add bitmap, and draggedIcon returns to origX and origY
            // under iconKey before the dialog closes.
            this.addIcon.icon
                    .setImageBitmap(this.service.themeResources.addBitmap);
            this.draggedIcon.layoutParams.x = this.origX;
            this.draggedIcon.layoutParams.y = this.origY;
            this.service.iconViews.put(this.iconKey, this.draggedIcon);
            this.service.windowManager.updateViewLayout(this.draggedIcon.icon,
                    this.draggedIcon.layoutParams);
            this.service.tileLayouter.relayout(true);
            AnalyticsTracker.trackLifeDays(this.service, "Service",
                    "Stop dialog cancel");
            MobarioRequestTask.sendEvent(this.service, 5, 49);
            // Only the Cancel path dismisses the dialog in this method.
            this.service.stopDialog.dismiss();

        }

    }

}
