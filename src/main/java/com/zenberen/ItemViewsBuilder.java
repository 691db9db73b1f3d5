package com.zenberen;

import unnamed.OfferView;

final class ItemViewsBuilder implements Runnable
{
    private InAppService service;


    ItemViewsBuilder(InAppService inappService)
    {
        service = inappService;
    }

    /**
     * Fills 10 fbFeedRows, 10 fbNotifRows and 5 newsRows, so those arrays need at least that many
     * slots.
     */
    public final void run()
    {
        service.screenOrientation = service.getResources().getConfiguration().orientation;
        byte byte0 = 1;
        int i;
        // Orientation 1 is portrait. Portrait gives two description lines and 10 dp icon padding;
        // landscape gives one line and 7 dp.
        if(service.screenOrientation == 1)
        {
            byte0 = 2;
            // Converts dp to pixels. At 320 ydpi this is 10 * 2 = 20 px, or 14 px in landscape.
            i = (int)(10F * (service.displayMetrics.ydpi / 160F));
        } else
        {
            i = (int)(7F * (service.displayMetrics.ydpi / 160F));
        }
        for(int j = 0; j < 10; j++)
        {
            service.fbFeedRows[j] = new OfferView(service.getBaseContext(), service.layoutMetrics);
            // Every part of the row gets the same listener, so a touch anywhere on it reaches
            // searchPanel.
            service.fbFeedRows[j].root.setOnTouchListener(service.searchPanel);
            service.fbFeedRows[j].iconView.setOnTouchListener(service.searchPanel);
            service.fbFeedRows[j].textColumn.setOnTouchListener(service.searchPanel);
            service.fbFeedRows[j].titleRow.setOnTouchListener(service.searchPanel);
            service.fbFeedRows[j].titleView.setOnTouchListener(service.searchPanel);
            service.fbFeedRows[j].sourceView.setOnTouchListener(service.searchPanel);
            service.fbFeedRows[j].descriptionView.setOnTouchListener(service.searchPanel);
            // -1 is MATCH_PARENT, so the icon fills the row height at a fixed width.
            service.fbFeedRows[j].iconView.getLayoutParams().height = -1;
            service.fbFeedRows[j].iconView.getLayoutParams().width = service.layoutMetrics.getCellHeight();
            service.fbFeedRows[j].descriptionView.setLines(byte0);
        }

        for(int k = 0; k < 10; k++)
        {
            service.fbNotifRows[k] = new OfferView(service.getBaseContext(), service.layoutMetrics);
            // Notification rows send their touches to shareController instead of searchPanel.
            service.fbNotifRows[k].descriptionView.setOnTouchListener(service.shareController);
            service.fbNotifRows[k].iconView.setOnTouchListener(service.shareController);
            service.fbNotifRows[k].sourceView.setOnTouchListener(service.shareController);
            service.fbNotifRows[k].titleView.setOnTouchListener(service.shareController);
            service.fbNotifRows[k].root.setOnTouchListener(service.shareController);
            service.fbNotifRows[k].textColumn.setOnTouchListener(service.shareController);
            service.fbNotifRows[k].iconView.getLayoutParams().height = -1;
            service.fbNotifRows[k].iconView.getLayoutParams().width = service.layoutMetrics.getCellHeight();
            // Only these rows pad the icon; fbFeedRows get no padding.
            service.fbNotifRows[k].iconView.setPadding(i, i, i, i);
            service.fbNotifRows[k].descriptionView.setLines(byte0);
        }

        for(int l = 0; l < 5; l++)
        {
            // Banner rows send their touches to feedsPanel and are added to offerFlipper as they
            // are built.
            service.newsRows[l] = new BannerAdView(service, service.layoutMetrics);
            service.newsRows[l].rootLayout.setOnTouchListener(service.feedsPanel);
            service.newsRows[l].textContainer.setOnTouchListener(service.feedsPanel);
            service.newsRows[l].rootLayout.setOnTouchListener(service.feedsPanel);
            service.newsRows[l].iconImage.setOnTouchListener(service.feedsPanel);
            service.newsRows[l].titleView.setOnTouchListener(service.feedsPanel);
            service.newsRows[l].subtitleView.setOnTouchListener(service.feedsPanel);
            service.newsRows[l].titleView.setTypeface(InAppService.appTypeface);
            service.newsRows[l].subtitleView.setTypeface(InAppService.appTypeface);
            service.offerFlipper.addView(service.newsRows[l].rootLayout);
            InAppService.offerWallShown = true;
        }

    }
}
