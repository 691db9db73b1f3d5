package com.zenberen;

import android.graphics.Color;

import unnamed.ConnectionMonitor;

/**
 * Counts loadingPercent up as a percentage. It reposts itself every 100 ms below 50 and every 75 ms from
 * 51 to 99. At 100 it sets the three loading flags and shows the page for mode: 1 first, 4 social,
 * any other RSS with itemId.
 */
public final class ProgressAnimRunnable implements Runnable {
    private InAppService service;
    private int mode;
    private int itemId;

    public ProgressAnimRunnable(InAppService service, int mode, int itemId) {
        this.itemId = 0;
        this.service = service;
        this.mode = mode;
        this.itemId = itemId;
    }

    /**
     * Content for mode is in: the count goes on from 51. A chain that stopped at 50 is posted again;
     * a running one goes on by itself, so no second chain starts.
     */
    static void resumeFrom51(InAppService service, int mode, int itemId) {
        boolean stopped = service.loadingPercent == 50;
        service.loadingPercent = 51;
        if (stopped)
            service.handler.post(new ProgressAnimRunnable(service, mode, itemId));
    }

    @Override
    public final void run() {

        if ((ConnectionMonitor.getInstance()).connected) {

            // At exactly 50 no branch matches and nothing is reposted, so the count passes 50 only
            // through the jump to 51.
            if (this.service.loadingPercent < 50) {

                ++this.service.loadingPercent;
                this.service.noNetworkText.setText(new StringBuilder(
                        Integer.toString(this.service.loadingPercent)).append("%")
                        .toString());
                this.service.noNetworkText.setTypeface(InAppService.appTypeface);
                // Jump to the second half of the progress once the content is loaded
                if ((!this.service.fbAwaitingData && this.mode == 1 && !this.service.fbLoadIdle)
                        || (this.mode == 2
                        && InAppService.bitmapCache.get(this.itemId).ready
                        && !this.service.rssLoadIdle)
                        || (this.mode == 4 && !this.service.twitterLoadIdle
                                && this.service.twitterTimelineLoaded && this.service.twitterMessagesLoaded)) {
                    // Jumps once the content for this mode is in. Mode 2 expects a bitmapCache
                    // entry for itemId.
                    this.service.loadingPercent = 51;
                    this.service.handler.postDelayed(new ProgressAnimRunnable(this.service,
                            this.mode, this.itemId), 75L);
                } else {
                    this.service.handler.postDelayed(new ProgressAnimRunnable(this.service,
                            this.mode, this.itemId), 100L);
                }
            } else if (this.service.loadingPercent > 50 && this.service.loadingPercent < 100) {

                ++this.service.loadingPercent;
                this.service.noNetworkText.setText(new StringBuilder(
                        Integer.toString(this.service.loadingPercent)).append("%")
                        .toString());
                this.service.handler.postDelayed(new ProgressAnimRunnable(this.service,
                        this.mode, this.itemId), 75L);
            } else if (this.service.loadingPercent == 100) {

                this.service.fbLoadIdle = true;
                this.service.rssLoadIdle = true;
                this.service.twitterLoadIdle = true;
                if (this.mode == 1) {

                    this.service.handler.post(new ShowFirstPageRunnable(this.service));
                } else if (this.mode == 4) {

                    this.service.handler.post(new ShowSocialPageRunnable(this.service));
                } else {

                    this.service.handler.post(new ShowRssPageRunnable(this.service,
                            this.itemId));
                }

            }
        } else {

            // Without a connection all three flags are set so another load can be started. The
            // text turns red.
            this.service.fbLoadIdle = true;
            this.service.rssLoadIdle = true;
            this.service.twitterLoadIdle = true;
            this.service.noNetworkText.setText("No Network Connectivity...");
            this.service.noNetworkText.setTextColor(Color.RED);
        }

    }
}
