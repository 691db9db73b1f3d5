package com.zenberen;

import android.graphics.Color;
import android.view.View;

import unnamed.AppConfig;

/**
 * Undoes the detail view from TabClickListener. It returns to child 0, stops live updates and
 * restores the Twitter tab colors.
 */
final class CloseTabClickListener implements View.OnClickListener {
    private FloatingBarView holder;
    
    CloseTabClickListener(final FloatingBarView holder) {
        this.holder = holder;
    }
    
    /**
     * primaryColorHex must be a string Color.parseColor accepts, or this throws.
     */
    @Override
    public final void onClick(final View v) {
        ((InAppService) holder.serviceRef.get()).arrowText.setVisibility(View.GONE);
        ((InAppService) holder.serviceRef.get()).shoppingFlipper.setDisplayedChild(0);
        ((InAppService) holder.serviceRef.get()).liveUpdater.clearIcons();
        ((InAppService) holder.serviceRef.get()).liveUpdatesOn = false;
        // twitter
        ((InAppService) holder.serviceRef.get()).twitterMessage.setBackgroundColor(Color.WHITE);
        ((InAppService) holder.serviceRef.get()).twitterMessage.setTextColor(Color.parseColor(AppConfig.primaryColorHex));
        ((InAppService) holder.serviceRef.get()).nextArrowText.setVisibility(View.GONE);
    }
}
