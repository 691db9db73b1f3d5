/*
 * Returns the floating bar's category panel to its default state when clicked. It shows the
 * flipper's first child, posts a panel toggle through the service handler, and restores the
 * label's white background and primary-colour text.
 */
package com.zenberen;

import android.graphics.Color;
import android.view.View;

import unnamed.AppConfig;

final class BackClickListener implements View.OnClickListener {
    
    private FloatingBarView holder;
    
    BackClickListener(final FloatingBarView holder) {
        this.holder = holder;
    }
    
    @Override
    public final void onClick(View v) {
        // Icons are cleared only when live updates were on; otherwise the icon manager is left
        // alone.
        if (holder.serviceRef.get().liveUpdatesOn) {
            holder.serviceRef.get().liveUpdatesOn = false;
            holder.serviceRef.get().floatingIconManager.clearIcons();
        }
        holder.serviceRef.get().categoryFlipper.setDisplayedChild(0);
        holder.serviceRef.get().handler.post(holder.serviceRef.get().getPanelToggleTask());
        holder.serviceRef.get().categoryLabel.setBackgroundColor(Color.WHITE);
        holder.serviceRef.get().categoryLabel.setTextColor(Color.parseColor(AppConfig.primaryColorHex));
        holder.serviceRef.get().categoryNameText.setVisibility(View.GONE);
        holder.serviceRef.get().dragHintText.setVisibility(View.GONE);
    }
}
