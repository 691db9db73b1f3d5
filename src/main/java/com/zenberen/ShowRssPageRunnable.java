/*
 * Shows the RSS page for the source at pageIndex in NewsSourceRegistry.sourcesByIndex. The
 * indicator starts at rssFlipper's child 0, the news rows are loaded for that source, and the
 * header and notification backgrounds get that source's gradients before mainFlipper moves to
 * child 2. As on the other pages, the panel is closed if it shows another child and reopened at
 * the end.
 */
package com.zenberen;

import unnamed.AdUtils;

public final class ShowRssPageRunnable implements Runnable {
    private int pageIndex;
    private InAppService service;

    public ShowRssPageRunnable(InAppService service, int pageIndex) {
        this.service = service;
        this.pageIndex = pageIndex;
    }

    @Override
    public final void run() {

        if (this.service.isOffersOpen() && this.service.mainFlipper.getDisplayedChild() != 2) {
            this.service.getPanelController().toggle();
        }

        // The source's color field is passed, as the other pages pass their colour strings.
        // ResetPageRunnable also parses it as a colour.
        this.service.pageIndicator.configure(
                NewsSourceRegistry.sourcesByIndex
                        .get(pageIndex).color,
                0,
                this.service.rssFlipper.getChildCount());
        this.service.showArrow();
        // The rows are filled before the flipper switches, so the page has its content when it
        // appears.
        this.service.loadNewsRows(this.pageIndex);
        this.service.notifContainer
                .setBackgroundDrawable(AdUtils.createStrokedGradient(this.service,
                        pageIndex));

        this.service.headerRow
                .setBackgroundDrawable(AdUtils.createBackgroundGradient(this.service,
                        pageIndex));
        this.service.mainFlipper.setDisplayedChild(2);

        if (!this.service.isOffersOpen())
            this.service.getPanelController().toggle();

    }
}
