/*
 * Prepares the loading page before content of one type is shown. It returns mainFlipper to child 0
 * with the panel reopened, marks that type as loading, and colours the text and header for the
 * type. It then starts a ProgressAnimRunnable chain with the same pageType and itemId.
 * RssIconClickListener posts it with type 2 and TwitterClickListener with type 4; types 1 and 5
 * are handled too.
 */
package com.zenberen;

import android.graphics.Color;
import android.view.View;

import unnamed.AdUtils;

public final class ResetPageRunnable implements Runnable {
    private InAppService service;
    private int  itemId;
    private int pageType;

    public ResetPageRunnable(InAppService service, int pageType, int itemId) {
        this.itemId = 0;
        this.service = service;
        this.pageType = pageType;
        this.itemId = itemId;
    }

    @Override
    public final void run() {
        // The panel is closed if open, the flipper is switched, and the panel is opened again
        // below, so it ends open either way.
        if (this.service.isOffersOpen()) {
            this.service.getPanelController().toggle();
        }

        this.service.mainFlipper.setDisplayedChild(0);
        this.service.prevArrow.setVisibility(View.INVISIBLE);
        if (!this.service.isOffersOpen()) {
            this.service.getPanelController().toggle();
        }

        // The count restarts at 0 only when no type is loading. While another load is running, it
        // carries on from its current value.
        if (this.service.fbLoadIdle && this.service.twitterLoadIdle && this.service.rssLoadIdle) {
            this.service.loadingPercent = 0;
        }

        // pageType 1 clears fbLoadIdle, 4 clears twitterLoadIdle, and any other value, 5 included,
        // clears rssLoadIdle. These are the flags ProgressAnimRunnable checks per mode.
        if (this.pageType == 1) {
            this.service.fbLoadIdle = false;
        } else if (this.pageType == 4) {
            this.service.twitterLoadIdle = false;
        } else {
            this.service.rssLoadIdle = false;
        }

        // Types 1 and 4 use fixed colours and gradient ids. Types 2 and 5 take the text colour
        // from the source at itemId; type 2 uses itemId for the gradients, while type 5 uses a
        // fixed 2.
        if (this.pageType == 1) {
            this.service.noNetworkText.setTextColor(Color.parseColor("#3F5D9D"));
            this.service.notifContainer.setBackgroundDrawable(AdUtils.createStrokedGradient(this.service, 54));
            this.service.headerRow.setBackgroundDrawable(AdUtils.createBackgroundGradient(this.service, 54));
        } else if (this.pageType == 2) {
            // Color.parseColor throws IllegalArgumentException if the source's color is not a
            // colour string.
            this.service.noNetworkText
                    .setTextColor(Color.parseColor(NewsSourceRegistry.sourcesByIndex
                            .get(this.itemId).color));
            this.service.headerRow
                    .setBackgroundDrawable(AdUtils.createBackgroundGradient(this.service,
                            this.itemId));
            this.service.notifContainer
                    .setBackgroundDrawable(AdUtils.createStrokedGradient(this.service,
                            this.itemId));
        } else if (this.pageType == 5) {
            this.service.noNetworkText
                    .setTextColor(Color.parseColor(NewsSourceRegistry.sourcesByIndex
                            .get(this.itemId).color));
            this.service.notifContainer.setBackgroundDrawable(AdUtils.createStrokedGradient(this.service, 2));
            this.service.headerRow.setBackgroundDrawable(AdUtils.createBackgroundGradient(this.service, 2));
        } else if (this.pageType == 4) { /* 0xFF61D2E2 */
            this.service.noNetworkText.setTextColor(Color.parseColor("#61D2E2"));
            this.service.notifContainer.setBackgroundDrawable(AdUtils.createStrokedGradient(this.service, 55));
            this.service.headerRow.setBackgroundDrawable(AdUtils.createBackgroundGradient(this.service, 55));
        }

        // Posted after the type's flag is cleared, so the chain's first check already sees this
        // type as loading.
        this.service.handler.post(new ProgressAnimRunnable(this.service, this.pageType, this.itemId));
        this.service.pageIndicator.setVisibility(View.GONE);
    }
}
