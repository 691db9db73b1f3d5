/*
 * Switches mainFlipper to child 1. The panel is closed first if it is showing a different child,
 * and reopened afterwards. The page indicator is then set to fbFeedFlipper's current child and
 * child count. If fbTabFlipper is on child 2, the back arrow is hidden. ProgressAnimRunnable posts
 * this at 100% for mode 1.
 */
package com.zenberen;

import android.view.View;

public final class ShowFirstPageRunnable implements Runnable {
    private InAppService service;

    public ShowFirstPageRunnable(InAppService service) {
        this.service = service;
    }

    @Override
    public final void run() {

        if (this.service.isOffersOpen() && this.service.mainFlipper.getDisplayedChild() != 1) {
            this.service.getPanelController().toggle();
        }

        if (this.service.fbTabFlipper.getDisplayedChild() == 2) {
            this.service.prevArrow.setVisibility(View.INVISIBLE);
        }
        this.service.mainFlipper.setDisplayedChild(1);

        if (!this.service.isOffersOpen()) {
            this.service.getPanelController().toggle();
        }

        this.service.pageIndicator.configure("#5A6DAA", this.service.fbFeedFlipper.getDisplayedChild(),
                this.service.fbFeedFlipper.getChildCount());

    }
}
