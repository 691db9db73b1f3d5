/*
 * Opens UpdateStatusActivity in twitter mode as a new task, passing the Facebook profile picture
 * and the app, sub and country values. It then posts the icon toggle, only while icons show, and
 * the panel toggle to the service handler, and logs the click.
 */
package com.zenberen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import unnamed.AnalyticsTracker;

final class TwitterShareClickListener implements View.OnClickListener {
    
    private FloatingBarView holder;
    
    TwitterShareClickListener(final FloatingBarView holder) {
        this.holder = holder;
    }
    
    @Override
    public final void onClick(final View v) {
        Intent intent = new Intent(
                (Context) holder.serviceRef.get(),
                UpdateStatusActivity.class);
        // An UpdateStatusActivity that is already showing is closed through finishAll before the
        // new one starts.
        if (UpdateStatusActivity.showing) {
            UpdateStatusActivity.finishAll();
        }
        // The picture is read from facebookManager.profile, so that profile must exist before this
        // runs or the read throws.
        intent.putExtra("BitmapImage", ((InAppService) holder.serviceRef.get()).facebookManager
                .profile.getPicture());
        Bundle extras = new Bundle();
        extras.putString("activity_flag",
                "twitter");
        extras.putInt("app_id", InAppService.appId);
        extras.putInt("sub_id", InAppService.subId);
        extras.putBoolean("offerwall", false);
        // The country_code extra is filled from InAppService.countryCode.
        extras.putString("country_code",
                InAppService.countryCode);
        // putExtras merges the bundle into the intent's extras alongside BitmapImage.
        intent.putExtras(extras);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ((InAppService) holder.serviceRef.get()).startActivity(intent);
        // toggleIconsTask is posted only while icons are showing. Both refreshes run after
        // startActivity returns, through the handler.
        if (((InAppService) holder.serviceRef.get()).iconsShowing) {
            ((InAppService) holder.serviceRef.get()).handler
                    .post(((InAppService) holder.serviceRef.get()).toggleIconsTask);
        }
        ((InAppService) holder.serviceRef.get()).handler.post(((InAppService) holder.serviceRef.get()).getPanelToggleTask());
        AnalyticsTracker.trackLifeDays((Context) holder.serviceRef.get(), "Twitter",
                "Click and open Twitter update status");
    }
}
