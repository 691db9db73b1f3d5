/*
 * Builds the reusable rows for the fb feed, fb notification and news sections, sized for the
 * current screen orientation. Run reads the orientation once and derives the description line
 * count and icon padding from it. It then fills fbFeedRows and fbNotifRows with 10 OfferView rows
 * each and newsRows with 5 BannerAdView rows, and attaches the news rows to rssFlipper. Each
 * section's views are wired to one touch listener read from the service, so those listeners, the
 * arrays, layoutMetrics, displayMetrics and rssFlipper must be set on the service before run is
 * called.
 */
package com.zenberen;

import android.content.res.Configuration;
import android.view.ViewGroup;

import unnamed.OfferView;

final class ItemViewsBuilder implements Runnable
{
    private InAppService service;


    ItemViewsBuilder(InAppService inappService)
    {
        service = inappService;
    }

    public final void run()
    {
        // The orientation is saved on the service as well as used below, and it is read again on
        // every run, so a rebuild after rotation picks up the new value.
        service.screenOrientation = service.getResources().getConfiguration().orientation;
        byte descriptionLines = 1;
        int iconPadding;
        // Portrait gives two description lines and 10 dp icon padding;
        // landscape gives one line and 7 dp.
        if(service.screenOrientation == Configuration.ORIENTATION_PORTRAIT)
        {
            descriptionLines = 2;
            // ydpi / 160 scales dp to pixels by vertical density: ydpi 320 gives 10 * 2 = 20 px
            // here, and ydpi 240 in landscape gives 7 * 1.5 = 10.5, truncated by the cast to 10
            // px.
            iconPadding = (int)(10F * (service.displayMetrics.ydpi / 160F));
        } else
        {
            iconPadding = (int)(7F * (service.displayMetrics.ydpi / 160F));
        }
        // Fills all 10 slots, replacing any rows already there; unlike the other row arrays, feed
        // rows get no icon padding.
        for(int j = 0; j < 10; j++)
        {
            service.fbFeedRows[j] = new OfferView(service.getBaseContext(), service.layoutMetrics);
            // Every part of the row gets the same listener, so a touch anywhere on it reaches
            // fbNewsfeedListener.
            service.fbFeedRows[j].root.setOnTouchListener(service.fbNewsfeedListener);
            service.fbFeedRows[j].iconView.setOnTouchListener(service.fbNewsfeedListener);
            service.fbFeedRows[j].textColumn.setOnTouchListener(service.fbNewsfeedListener);
            service.fbFeedRows[j].titleRow.setOnTouchListener(service.fbNewsfeedListener);
            service.fbFeedRows[j].titleView.setOnTouchListener(service.fbNewsfeedListener);
            service.fbFeedRows[j].sourceView.setOnTouchListener(service.fbNewsfeedListener);
            service.fbFeedRows[j].descriptionView.setOnTouchListener(service.fbNewsfeedListener);
            // The icon fills the row height at a fixed width.
            service.fbFeedRows[j].iconView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            service.fbFeedRows[j].iconView.getLayoutParams().width = service.layoutMetrics.getCellHeight();
            service.fbFeedRows[j].descriptionView.setLines(descriptionLines);
        }

        // Notification rows get the same icon size and line count as feed rows plus the
        // orientation-based padding on all four sides; titleRow gets no listener here.
        for(int k = 0; k < 10; k++)
        {
            service.fbNotifRows[k] = new OfferView(service.getBaseContext(), service.layoutMetrics);
            // Notification rows send their touches to fbNotificationsListener instead of fbNewsfeedListener.
            service.fbNotifRows[k].descriptionView.setOnTouchListener(service.fbNotificationsListener);
            service.fbNotifRows[k].iconView.setOnTouchListener(service.fbNotificationsListener);
            service.fbNotifRows[k].sourceView.setOnTouchListener(service.fbNotificationsListener);
            service.fbNotifRows[k].titleView.setOnTouchListener(service.fbNotificationsListener);
            service.fbNotifRows[k].root.setOnTouchListener(service.fbNotificationsListener);
            service.fbNotifRows[k].textColumn.setOnTouchListener(service.fbNotificationsListener);
            service.fbNotifRows[k].iconView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            service.fbNotifRows[k].iconView.getLayoutParams().width = service.layoutMetrics.getCellHeight();
            service.fbNotifRows[k].iconView.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
            service.fbNotifRows[k].descriptionView.setLines(descriptionLines);
        }

        // News rows use the shared appTypeface for both text views and take none of the
        // orientation-based sizing above.
        for(int l = 0; l < 5; l++)
        {
            // Banner rows send their touches to newsRowsListener and are added to rssFlipper as they
            // are built.
            service.newsRows[l] = new BannerAdView(service, service.layoutMetrics);
            service.newsRows[l].rootLayout.setOnTouchListener(service.newsRowsListener);
            service.newsRows[l].textContainer.setOnTouchListener(service.newsRowsListener);
            service.newsRows[l].rootLayout.setOnTouchListener(service.newsRowsListener);
            service.newsRows[l].iconImage.setOnTouchListener(service.newsRowsListener);
            service.newsRows[l].titleView.setOnTouchListener(service.newsRowsListener);
            service.newsRows[l].subtitleView.setOnTouchListener(service.newsRowsListener);
            service.newsRows[l].titleView.setTypeface(InAppService.appTypeface);
            service.newsRows[l].subtitleView.setTypeface(InAppService.appTypeface);
            service.rssFlipper.addView(service.newsRows[l].rootLayout);
            // Set on each pass, so the flag is true as soon as the first row is in rssFlipper.
            InAppService.newsRowsAdded = true;
        }

    }
}
