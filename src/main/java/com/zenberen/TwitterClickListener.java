package com.zenberen;

import android.view.View;

import com.zenberen.Twitter.TwitterRefreshTask;

import unnamed.AnalyticsTracker;
import unnamed.MobarioRequestTask;

/**
 * Shows the social page once loaded. If only twitterLoadIdle is cleared, it posts the loading page
 * with type 4. Otherwise it runs the refresh task. Every click is recorded.
 */
public final class TwitterClickListener implements View.OnClickListener {
    private InAppService service;

    public TwitterClickListener(InAppService service) {
        this.service = service;
    }

    @Override
    public final void onClick(View view) {
        if (this.service.twitterTimelineLoaded && this.service.twitterMessagesLoaded) {
            this.service.handler.post(new ShowSocialPageRunnable(this.service));
        } else if (!this.service.twitterLoadIdle && this.service.fbLoadIdle && this.service.rssLoadIdle) {
            this.service.handler.post(new ResetPageRunnable(this.service, 4, 0));
        } else {
            new TwitterRefreshTask(this.service).execute(new String[0]);
        }

        AnalyticsTracker.trackLifeDays(this.service, "Twitter",
                "Click on icon ");
        MobarioRequestTask.sendEvent(this.service, 2, 29);
    }
}
