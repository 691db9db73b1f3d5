/*
 * Handles a tap on an RSS source icon. It reloads the ad of the visible news row, refreshes the
 * live feed, and stores the icon's label in the static clickedRssLabel. It then shows the source's
 * page if its cached content is ready, or starts the loading page when nothing else is loading.
 * Every tap is reported as a click event and to AnalyticsTracker, whichever branch runs.
 */
package com.zenberen;

import android.view.View;

import unnamed.AnalyticsTracker;
import unnamed.MobarioRequestTask;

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

        // Reloads the ad of the displayed news row only when that row is visible.
        if (this.service.newsRows[this.service.rssFlipper
                .getDisplayedChild()].adContainer.getVisibility() == View.VISIBLE) {
            this.service.newsRows[this.service.rssFlipper
                    .getDisplayedChild()].mopubView
                    .loadAd();
        }
        this.service.updateLiveFeed();
        // The cache is keyed by the icon's id, the same id passed to the page runnables.
        boolean ready = InAppService.bitmapCache
                .get(this.service.iconViews
                        .get(this.iconIndex).id).ready;
        InAppService.clickedRssLabel = this.service.iconViews
                .get(this.iconIndex).label;
        new StringBuilder("GOT TO SHOW RSS + ")
                .append(InAppService.clickedRssLabel);
        // If the content is not ready and a load is already running, nothing is posted; only the
        // reporting below happens.
        if (ready) {
            this.service.handler
                    .post(new ShowRssPageRunnable(this.service,
                            this.service.iconViews
                                    .get(this.iconIndex).id));
        } else if (this.service.fbLoadIdle
                && this.service.twitterLoadIdle
                && this.service.rssLoadIdle) {
            this.service.handler
                    .post(new ResetPageRunnable(
                            this.service,
                            2,
                            this.service.iconViews
                                    .get(this.iconIndex).id));
            // loadingChannelId is set to the id just passed to ResetPageRunnable.
            this.service.loadingChannelId = this.service.iconViews
                    .get(this.iconIndex).id;
        }

        // The icon id is sent as its decimal string.
        MobarioRequestTask
                .sendClickEvent(
                        this.service,
                        25,
                        String.valueOf(this.service.iconViews
                                .get(iconIndex).id));
        AnalyticsTracker.trackLifeDays(this.service,
                "Content Icons",
                "Click on icon RSS :  "
                        + InAppService.clickedRssLabel);

    }
}
