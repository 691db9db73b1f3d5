/*
 * Builds the reusable twitter timeline and message rows. Run reads the screen orientation, derives
 * the description line count and icon padding from it, and fills twitterTimelineRows and
 * twitterMessageRows with 10 OfferView rows each. All views in a timeline row report touches to
 * twitterNewsfeedListener, and all views in a message row report to twitterMessagesListener; both
 * are read from the service when the rows are built. The arrays, listeners, layoutMetrics and
 * displayMetrics must be set on the service before run, and running again replaces every row with
 * a new view.
 */
package com.zenberen;

import android.content.res.Configuration;
import android.view.ViewGroup;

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
     * Applies the same sizing rules as ItemViewsBuilder to 10 twitterTimelineRows and 10
     * twitterMessageRows.
     */
    public final void run()
    {
        // Read on every run, so a rebuild after rotation uses the new orientation.
        service.screenOrientation = service.getResources().getConfiguration().orientation;
        byte descriptionLines = 1;
        int iconPadding;
        // Portrait gives two description lines and 10 dp padding; landscape gives one line and
        // 7 dp.
        if(service.screenOrientation == Configuration.ORIENTATION_PORTRAIT)
        {
            descriptionLines = 2;
            // For example, ydpi 480 gives 10 * 3 = 30 px of padding in portrait; the cast drops
            // any fraction.
            iconPadding = (int)(10F * (service.displayMetrics.ydpi / 160F));
        } else
        {
            iconPadding = (int)(7F * (service.displayMetrics.ydpi / 160F));
        }
        for(int j = 0; j < 10; j++)
        {
            service.twitterTimelineRows[j] = new OfferView(service.getBaseContext(), service.layoutMetrics);
            // Every part of a twitterTimelineRows row sends its touches to twitterNewsfeedListener.
            service.twitterTimelineRows[j].root.setOnTouchListener(service.twitterNewsfeedListener);
            service.twitterTimelineRows[j].iconView.setOnTouchListener(service.twitterNewsfeedListener);
            service.twitterTimelineRows[j].textColumn.setOnTouchListener(service.twitterNewsfeedListener);
            service.twitterTimelineRows[j].titleRow.setOnTouchListener(service.twitterNewsfeedListener);
            service.twitterTimelineRows[j].titleView.setOnTouchListener(service.twitterNewsfeedListener);
            service.twitterTimelineRows[j].sourceView.setOnTouchListener(service.twitterNewsfeedListener);
            service.twitterTimelineRows[j].descriptionView.setOnTouchListener(service.twitterNewsfeedListener);
            // The height matches the parent; the width comes from layoutMetrics.
            service.twitterTimelineRows[j].iconView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            service.twitterTimelineRows[j].iconView.getLayoutParams().width = service.layoutMetrics.getCellHeight();
            // Padding on all four sides shrinks the icon's drawing area by twice iconPadding in
            // each direction.
            service.twitterTimelineRows[j].iconView.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
            // setLines fixes the text height at exactly descriptionLines lines, so longer text is
            // cut off instead of growing the row.
            service.twitterTimelineRows[j].descriptionView.setLines(descriptionLines);
        }

        for(int k = 0; k < 10; k++)
        {
            service.twitterMessageRows[k] = new OfferView(service.getBaseContext(), service.layoutMetrics);
            // Every part of a twitterMessageRows row sends its touches to twitterMessagesListener.
            service.twitterMessageRows[k].root.setOnTouchListener(service.twitterMessagesListener);
            service.twitterMessageRows[k].iconView.setOnTouchListener(service.twitterMessagesListener);
            service.twitterMessageRows[k].textColumn.setOnTouchListener(service.twitterMessagesListener);
            service.twitterMessageRows[k].titleRow.setOnTouchListener(service.twitterMessagesListener);
            service.twitterMessageRows[k].titleView.setOnTouchListener(service.twitterMessagesListener);
            service.twitterMessageRows[k].sourceView.setOnTouchListener(service.twitterMessagesListener);
            service.twitterMessageRows[k].descriptionView.setOnTouchListener(service.twitterMessagesListener);
            service.twitterMessageRows[k].iconView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            service.twitterMessageRows[k].iconView.getLayoutParams().width = service.layoutMetrics.getCellHeight();
            service.twitterMessageRows[k].iconView.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
            service.twitterMessageRows[k].descriptionView.setLines(descriptionLines);
        }

    }
}
