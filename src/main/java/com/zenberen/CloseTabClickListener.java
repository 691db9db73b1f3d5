/*
 * Closes the open category tab by hiding the category name and drag hint, showing the flipper's
 * first child and restoring the label's default colours.
 */
package com.zenberen;

import android.graphics.Color;
import android.view.View;

import unnamed.AppConfig;

final class CloseTabClickListener implements View.OnClickListener {
    private FloatingBarView holder;
    
    CloseTabClickListener(final FloatingBarView holder) {
        this.holder = holder;
    }
    
    @Override
    public final void onClick(final View v) {
        holder.serviceRef.get().categoryNameText.setVisibility(View.GONE);
        holder.serviceRef.get().categoryFlipper.setDisplayedChild(0);
        // Unlike the back listener, this clears icons and turns live updates off whether or not
        // they were on, and it posts no panel toggle.
        holder.serviceRef.get().floatingIconManager.clearIcons();
        holder.serviceRef.get().liveUpdatesOn = false;
        holder.serviceRef.get().categoryLabel.setBackgroundColor(Color.WHITE);
        holder.serviceRef.get().categoryLabel.setTextColor(Color.parseColor(AppConfig.primaryColorHex));
        holder.serviceRef.get().dragHintText.setVisibility(View.GONE);
    }
}
