package com.zenberen;

import android.view.View;

import unnamed.AnalyticsTracker;
import unnamed.MobarioRequestTask;

/**
 * Handles a click on the RSS icon in slot iconIndex. It shows the feed page at once if its cached
 * content is ready. Otherwise it starts the loading page, but only when no other load is running.
 */
public final class RssIconClickListener implements View.OnClickListener {
    private InAppService service;
    private int iconIndex;

    public RssIconClickListener(
            InAppService service, int iconIndex) {
        this.service = service;
        this.iconIndex = iconIndex;
    }

    @Override
    public final void onClick(View view) {

        // Reloads the ad of the displayed news row only when that row is VISIBLE (0).
        if (this.service.newsRows[this.service.offerFlipper
                .getDisplayedChild()].adContainer.getVisibility() == 0) {
            this.service.newsRows[this.service.offerFlipper
                    .getDisplayedChild()].mopubView
                    .loadAd();
        }
        this.service.updateLiveFeed();
        // Expects bitmapCache to hold an entry for this icon's id.
        boolean ready = ((ImageQueue) InAppService.bitmapCache
                .get(((WidgetConfig) this.service.iconViews
                        .get(this.iconIndex)).id)).ready;
        InAppService.userName = ((WidgetConfig) this.service.iconViews
                .get(this.iconIndex)).label;
        new StringBuilder("GOT TO SHOW RSS + ")
                .append(InAppService.userName);
        if (ready) {
            this.service.handler
                    .post(new ShowRssPageRunnable(this.service,
                            ((WidgetConfig) this.service.iconViews
                                    .get(this.iconIndex)).id));
        } else if (this.service.feedVisible
                && this.service.iconsVisible
                && this.service.animate) {
            // All three flags being true means no load is pending. ResetPageRunnable clears one of
            // them, and ProgressAnimRunnable sets all three at 100% or on lost connectivity.
            this.service.handler
                    .post(new ResetPageRunnable(
                            this.service,
                            2,
                            ((WidgetConfig) this.service.iconViews
                                    .get(this.iconIndex)).id));
            this.service.defaultTextColor = ((WidgetConfig) this.service.iconViews
                    .get(this.iconIndex)).id;
        }

        MobarioRequestTask
                .sendClickEvent(
                        this.service,
                        25,
                        String.valueOf(((WidgetConfig) this.service.iconViews
                                .get(Integer.valueOf(iconIndex))).id));
        AnalyticsTracker.trackLifeDays(this.service,
                "Content Icons",
                "Click on icon RSS :  "
                        + InAppService.userName);

    }
}
