package com.zenberen;

import android.graphics.Color;
import android.view.View;

import unnamed.AppConfig;

/**
 * Performs the same reset as CloseTabClickListener, plus a posted search refresh.
 */
final class BackClickListener implements View.OnClickListener {
    
    private FloatingBarView holder;
    
    BackClickListener(final FloatingBarView holder) {
        this.holder = holder;
    }
    
    @Override
    public final void onClick(View v) {
        // Updates are stopped only when the flag says they are running, and the flag is cleared
        // first.
        if (((InAppService) holder.serviceRef.get()).liveUpdatesOn) {
            ((InAppService) holder.serviceRef.get()).liveUpdatesOn = false;
            ((InAppService) holder.serviceRef.get()).liveUpdater.clearIcons();
        }
        ((InAppService) holder.serviceRef.get()).shoppingFlipper.setDisplayedChild(0);
        ((InAppService) holder.serviceRef.get()).handler.post(((InAppService) holder.serviceRef.get()).getSearchRefresh());
        ((InAppService) holder.serviceRef.get()).twitterMessage.setBackgroundColor(Color.WHITE);
        ((InAppService) holder.serviceRef.get()).twitterMessage.setTextColor(Color.parseColor(AppConfig.primaryColorHex));
        ((InAppService) holder.serviceRef.get()).arrowText.setVisibility(View.GONE);
        ((InAppService) holder.serviceRef.get()).nextArrowText.setVisibility(View.GONE);
    }
}
