/*
 * Sends a search tap either to a browser URL or to UpdateStatusActivity, and both paths call
 * scheduleHideIcons. The activity path also refreshes the live feed and finishes any running
 * UpdateStatusActivity first. It passes a cached bitmap plus the app, sub, screen and country
 * values as extras, and posts the panel toggle task if the panel is open.
 */
package com.zenberen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import unnamed.AdUtils;

/**
 * The tap's behaviour depends on AdUtils.searchProvider. For 1 or 4 it opens a search page in the
 * browser; any other value opens UpdateStatusActivity in search mode.
 */
public final class SearchClickListener implements View.OnClickListener {
    private InAppService service;

    public SearchClickListener(InAppService service) {
        this.service = service;
    }

    @Override
    public final void onClick(View view) {
        switch (AdUtils.searchProvider) {
        case 1:
        case 4:
            InAppService current = this.service;
            String searchUrl;
            // Only 1 or 4 reach this switch, so the default case is provider 4.
            switch (AdUtils.searchProvider) {
            case 1:
                searchUrl = "http://www.search-goal.com/?affID=YOUR_AFFILIATE_ID&babsrc=YOUR_SOURCE_ID";
                break;
            default:
                searchUrl = "http://www.delta-search.com/?affID=YOUR_AFFILIATE_ID&babsrc=YOUR_SOURCE_ID";
            }

            AdUtils.openUrl(current, searchUrl);
            current.scheduleHideIcons();
            break;
        default:
            InAppService host = this.service;
            host.updateLiveFeed();
            host.scheduleHideIcons();
            // Any open instance is finished before the new one is started.
            if (UpdateStatusActivity.instance != null) {
               UpdateStatusActivity
                        .finishAll();
            }

            Intent intent = new Intent(host,
                    UpdateStatusActivity.class);
            intent.putExtra(
                    "BitmapImage",
                    AdUtils.loadCachedBitmap(host,
                            "search_nobackground", false, true));
            Bundle extras = new Bundle();
            extras.putString("activity_flag", "search");
            extras.putInt("app_id", InAppService.appId);
            extras.putInt("sub_id", InAppService.subId);
            extras.putInt("screen_type", host.screenSizeClass);
            extras.putString("country_code",
                    InAppService.countryCode);
            extras.putBoolean("offerwall", false);
            intent.putExtras(extras);
            // NEW_TASK is required because the activity is started from a Service context, not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            host.startActivity(intent);
            // The panel toggle runs on a later handler turn, after startActivity has been called.
            if (host.isOffersOpen()) {
                host.handler.post(host.getPanelToggleTask());
            }
        }

    }
}
