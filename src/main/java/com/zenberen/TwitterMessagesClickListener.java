/*
 * Switches the Twitter tab flipper to its second child with a top-to-bottom slide. It then logs
 * the click, sends event values 2 and 33 through the request task, and refreshes the Twitter tabs.
 */
package com.zenberen;

import android.content.Context;
import android.view.View;

import unnamed.AnalyticsTracker;
import unnamed.MobarioRequestTask;

final class TwitterMessagesClickListener implements View.OnClickListener {

    private FloatingBarView holder;

    TwitterMessagesClickListener(final FloatingBarView holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        ((InAppService) holder.serviceRef.get()).twitterTabFlipper.setInAnimation(((InAppService) holder.serviceRef.get()).slideAnimations.getSlideFromTop());
        ((InAppService) holder.serviceRef.get()).twitterTabFlipper.setOutAnimation(((InAppService) holder.serviceRef.get()).slideAnimations.getSlideToBottom());
        ((InAppService) holder.serviceRef.get()).twitterTabFlipper.setDisplayedChild(1);
        AnalyticsTracker.trackLifeDays(v.getContext(), "Twitter", "Click on Twitter Messages");
        MobarioRequestTask.sendEvent((Context) holder.serviceRef.get(), 2, 33);
        ((InAppService) holder.serviceRef.get()).updateTwitterTabs();
    }
}
