/*
 * Follows the messages listener's flow for the flipper's third child. It slides the Twitter tab
 * flipper to child 2 from the top, logs a notifications click, sends event values 2 and 34, and
 * refreshes the tabs.
 */
package com.zenberen;

import android.content.Context;
import android.view.View;

import unnamed.AnalyticsTracker;
import unnamed.MobarioRequestTask;

final class TwitterNotificationsClickListener implements View.OnClickListener {

    private FloatingBarView holder;

    TwitterNotificationsClickListener(final FloatingBarView holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(final View v) {
        ((InAppService) holder.serviceRef.get()).twitterTabFlipper.setInAnimation(((InAppService) holder.serviceRef.get()).slideAnimations.getSlideFromTop());
        ((InAppService) holder.serviceRef.get()).twitterTabFlipper.setOutAnimation(((InAppService) holder.serviceRef.get()).slideAnimations.getSlideToBottom());
        ((InAppService) holder.serviceRef.get()).twitterTabFlipper.setDisplayedChild(2);
        // Analytics and the request event both run after the flipper change and before the tab
        // refresh.
        AnalyticsTracker.trackLifeDays(v.getContext(), "Twitter", "Click on Twitter Notifications");
        MobarioRequestTask.sendEvent((Context) holder.serviceRef.get(), 2, 34);
        ((InAppService) holder.serviceRef.get()).updateTwitterTabs();
    }
}
