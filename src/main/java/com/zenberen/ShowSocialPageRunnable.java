package com.zenberen;

import android.view.View;

/**
 * Shows mainFlipper child 4, closing and reopening the panel around the switch. If twitterTabFlipper
 * is on child 2, it collapses the bottom bar when shown and makes the back arrow VISIBLE.
 */
public final class ShowSocialPageRunnable implements Runnable {
    private InAppService service;

    public ShowSocialPageRunnable(InAppService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        if (this.service.isOffersOpen() && this.service.mainFlipper.getDisplayedChild() != 4) {
            this.service.getPanelController().toggle();
        }

        this.service.showArrow();
        if (this.service.twitterTabFlipper.getDisplayedChild() == 2) {
            
            if ((this.service.bottomBarVisible)) {
                new SlidePanelTouchListener(this.service).collapse();
                this.service.bottomBarVisible = !this.service.bottomBarVisible;
            }

            this.service.prevArrow.setVisibility(View.VISIBLE);
        }

        this.service.mainFlipper.setDisplayedChild(4);

        if (!this.service.isOffersOpen()) {
            this.service.getPanelController().toggle();
        }

        this.service.pageIndicator.configure("#61D2E2", this.service.twitterTimelineFlipper.getDisplayedChild(),
                this.service.twitterTimelineFlipper.getChildCount());
    }
}
