package com.zenberen;

import unnamed.OfferView;

final class SecondaryViewsBuilder implements Runnable
{
    private InAppService service;



    SecondaryViewsBuilder(InAppService inappService)
    {
        super();
        service = inappService;
    }

    /**
     * Applies the same sizing rules as ItemViewsBuilder to 10 twitterNotifRows and 10
     * twitterFeedRows.
     */
    public final void run()
    {
        service.screenOrientation = service.getResources().getConfiguration().orientation;
        byte byte0 = 1;
        int i;
        // Portrait (1) gives two description lines and 10 dp padding; landscape gives one line and
        // 7 dp.
        if(service.screenOrientation == 1)
        {
            byte0 = 2;
            // For example, at 240 ydpi this is 10 * 1.5 = 15 px.
            i = (int)(10F * (service.displayMetrics.ydpi / 160F));
        } else
        {
            i = (int)(7F * (service.displayMetrics.ydpi / 160F));
        }
        for(int j = 0; j < 10; j++)
        {
            service.twitterNotifRows[j] = new OfferView(service.getBaseContext(), service.layoutMetrics);
            // Every part of a twitterNotifRows row sends its touches to twitterPanel.
            service.twitterNotifRows[j].root.setOnTouchListener(service.twitterPanel);
            service.twitterNotifRows[j].iconView.setOnTouchListener(service.twitterPanel);
            service.twitterNotifRows[j].textColumn.setOnTouchListener(service.twitterPanel);
            service.twitterNotifRows[j].titleRow.setOnTouchListener(service.twitterPanel);
            service.twitterNotifRows[j].titleView.setOnTouchListener(service.twitterPanel);
            service.twitterNotifRows[j].sourceView.setOnTouchListener(service.twitterPanel);
            service.twitterNotifRows[j].descriptionView.setOnTouchListener(service.twitterPanel);
            // A height of -1 is MATCH_PARENT; the width comes from layoutMetrics.
            service.twitterNotifRows[j].iconView.getLayoutParams().height = -1;
            service.twitterNotifRows[j].iconView.getLayoutParams().width = service.layoutMetrics.getCellHeight();
            service.twitterNotifRows[j].iconView.setPadding(i, i, i, i);
            service.twitterNotifRows[j].descriptionView.setLines(byte0);
        }

        for(int k = 0; k < 10; k++)
        {
            service.twitterFeedRows[k] = new OfferView(service.getBaseContext(), service.layoutMetrics);
            // Every part of a twitterFeedRows row sends its touches to facebookPanel.
            service.twitterFeedRows[k].root.setOnTouchListener(service.facebookPanel);
            service.twitterFeedRows[k].iconView.setOnTouchListener(service.facebookPanel);
            service.twitterFeedRows[k].textColumn.setOnTouchListener(service.facebookPanel);
            service.twitterFeedRows[k].titleRow.setOnTouchListener(service.facebookPanel);
            service.twitterFeedRows[k].titleView.setOnTouchListener(service.facebookPanel);
            service.twitterFeedRows[k].sourceView.setOnTouchListener(service.facebookPanel);
            service.twitterFeedRows[k].descriptionView.setOnTouchListener(service.facebookPanel);
            service.twitterFeedRows[k].iconView.getLayoutParams().height = -1;
            service.twitterFeedRows[k].iconView.getLayoutParams().width = service.layoutMetrics.getCellHeight();
            service.twitterFeedRows[k].iconView.setPadding(i, i, i, i);
            service.twitterFeedRows[k].descriptionView.setLines(byte0);
        }

    }
}
