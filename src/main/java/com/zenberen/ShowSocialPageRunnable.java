package com.zenberen;

/**
 * Shows mainFlipper child 4, closing and reopening the panel around the switch. If searchFlipper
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
        if (this.service.searchFlipper.getDisplayedChild() == 2) {
            
            if ((this.service.bottomBarVisible)) {
                InAppService owner = this.service;
                new SlidePanelTouchListener(owner).collapse();
                this.service.bottomBarVisible = !this.service.bottomBarVisible;
            }

            this.service.prevArrow.setVisibility(0);
        }

        this.service.mainFlipper.setDisplayedChild(4);

        if (!this.service.isOffersOpen()) {
            this.service.getPanelController().toggle();
        }

        this.service.pageIndicator.configure("#61D2E2", this.service.searchResultFlipper.getDisplayedChild(),
                this.service.searchResultFlipper.getChildCount());
    }
}
