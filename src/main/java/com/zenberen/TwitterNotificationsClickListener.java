package com.zenberen;

import android.content.Context;
import android.view.View;

import unnamed.AnalyticsTracker;
import unnamed.EventReporter;

/**
 * Switches the search flipper to the Twitter notifications page (child 2) and reports the click.
 */
final class TwitterNotificationsClickListener implements View.OnClickListener {

    private PanelController holder;

    TwitterNotificationsClickListener(final PanelController holder) {
        this.holder = holder;
    }

    /**
     * The animations are set before setDisplayedChild so that this switch uses the tab transition.
     */
    @Override
    public final void onClick(final View v) {
        ((InAppService) holder.serviceRef.get()).searchFlipper.setInAnimation(((InAppService) holder.serviceRef.get()).sizeCalculator.tabInAnimation());
        ((InAppService) holder.serviceRef.get()).searchFlipper.setOutAnimation(((InAppService) holder.serviceRef.get()).sizeCalculator.tabOutAnimation());
        ((InAppService) holder.serviceRef.get()).searchFlipper.setDisplayedChild(2);
        AnalyticsTracker.trackLifeDays(v.getContext(), "Twitter", "Click on Twitter Notifications");
        // Event 2/34; the messages tab sends 33.
        EventReporter.sendEvent2((Context) holder.serviceRef.get(), 2, 34);
        ((InAppService) holder.serviceRef.get()).updateTwitterTabs();
    }
}
