/*
 * Dispatches tab clicks by the view's String tag. "ad" opens YBrandtTestActivity. "Help" logs
 * analytics, posts the panel and icon toggle tasks, and opens UpdateStatusActivity in tutorial
 * mode. Any other tag opens that category in the floating bar and shows its icons. Each activity
 * start adds FLAG_ACTIVITY_NEW_TASK.
 */
package com.zenberen;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import java.util.Locale;

import unnamed.AnalyticsTracker;

final class TabClickListener implements View.OnClickListener {
    private FloatingBarView holder;
    
    TabClickListener(final FloatingBarView holder) {
        this.holder = holder;
    }
    
    @Override
    public final void onClick(final View v) {
        String tag = (String) v.getTag();
        if (tag.equals("ad")) {
            Intent intent = new Intent(holder.serviceRef.get(),YBrandtTestActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            holder.serviceRef.get().startActivity(intent);
        } else if (tag.equals("Help")) {
            AnalyticsTracker.trackAppId(v.getContext(), "Tutorial", "Help tutorial ", InAppService.appId);
            holder.serviceRef.get().handler.post(holder.serviceRef.get().getPanelToggleTask());
            holder.serviceRef.get().handler.post(holder.serviceRef.get().toggleIconsTask);
            Intent intent = new Intent(holder.serviceRef.get(), UpdateStatusActivity.class);
            
            if (UpdateStatusActivity.showing) {
                UpdateStatusActivity.finishAll();
            }
            Bundle extras = new Bundle();
            extras.putBoolean("is_tutorial", true);
            // The bundle carries the app id, the sub id and the screen size class. from_help is
            // put on the intent directly, and putExtras then merges the bundle into the same
            // extras.
            extras.putInt("app_id", InAppService.appId);
            extras.putInt("sub_id", InAppService.subId);
            extras.putInt("screen_type", holder.serviceRef.get().screenSizeClass);
            intent.putExtra("from_help", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(extras);
            holder.serviceRef.get().startActivity(intent);
        } else {
            holder.serviceRef.get().categoryFlipper.setDisplayedChild(1);
            // Keeps the first character and lowercases the rest in the default locale, so "SPORTS"
            // becomes "Sports"; an empty tag makes substring(0, 1) throw.
            String first = tag.substring(0, 1);
            String last = tag.substring(1).toLowerCase(Locale.getDefault());
            String name = first + last;
            holder.serviceRef.get().categoryNameText.setText(name);
            holder.serviceRef.get().categoryNameText.setVisibility(View.VISIBLE);
            holder.serviceRef.get().categoryLabel.setBackgroundColor(Color.TRANSPARENT);
            holder.serviceRef.get().categoryLabel.setTextColor(Color.WHITE);
            holder.serviceRef.get().dragHintText.setVisibility(View.VISIBLE);
            holder.serviceRef.get().floatingIconManager.showIcons((String) v.getTag());
        }
    }
}
