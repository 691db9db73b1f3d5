package com.zenberen;

import android.content.res.Configuration;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Rebuilds the floating panel for the current orientation. It must keep the panel's pages, open
 * state and page position across the rebuild.
 */
final class LayoutRefreshRunnable implements Runnable {

    private InAppService service;

    LayoutRefreshRunnable(InAppService inAppService) {
        service = inAppService;
    }

    @Override
    public final void run() {
        // The live feed is updated before the flippers are read.
        service.updateLiveFeed();

        // Each flipper's displayed page is read before its views are cleared and its field nulled.
        // buildLayout then receives the pages, so the panel reopens where it was.
        int mainPage = service.mainFlipper.getDisplayedChild();
        int fbTabPage = service.fbTabFlipper.getDisplayedChild();
        int fbNotifPage = service.fbNotifFlipper.getDisplayedChild();
        int fbFeedPage = service.fbFeedFlipper.getDisplayedChild();
        int twitterTimelinePage = service.twitterTimelineFlipper.getDisplayedChild();
        int twitterMessagesPage = service.twitterMessagesFlipper.getDisplayedChild();

        // Landscape places each icon at its rect's right/bottom corner, and portrait at left/top.
        service.screenOrientation = service.getResources().getConfiguration().orientation;
        boolean isOfferOpen = service.isOffersOpen();

        if (service.screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            Set<Map.Entry<Integer, WidgetConfig>> entries = service.iconViews.entrySet();
            for (Iterator<Map.Entry<Integer, WidgetConfig>> iterator = entries.iterator(); iterator.hasNext(); ) {

            	Map.Entry<Integer, WidgetConfig> mapping = iterator.next();

            	WidgetConfig widget = mapping.getValue();
                int key = mapping.getKey();
                widget.layoutParams.x = service.layoutMetrics.getIconLeft(key);
                widget.layoutParams.y = service.layoutMetrics.getIconTop(key);
                widget.layoutParams.width = service.layoutMetrics.getCellHeight();
                widget.layoutParams.height = service.layoutMetrics.getCellWidth();
                // put with an existing key only replaces the value, so the iteration stays valid.
                service.iconViews.put(key, widget);
            }
        } else {
            Set<Map.Entry<Integer, WidgetConfig>> entries = service.iconViews.entrySet();
            for (Iterator<Map.Entry<Integer, WidgetConfig>> iterator = entries.iterator(); iterator.hasNext(); ) {
            	
            	Map.Entry<Integer, WidgetConfig> mapping = iterator.next();
            	
            	WidgetConfig widget = mapping.getValue();
                int key = mapping.getKey();
                widget.layoutParams.x = service.layoutMetrics.getIconLeft(key);
                widget.layoutParams.y = service.layoutMetrics.getIconTop(key);
                widget.layoutParams.width = service.layoutMetrics.getCellHeight();
                widget.layoutParams.height = service.layoutMetrics.getCellWidth();
                service.iconViews.put(key, widget);
            }
        }

        // The dialog position is scaled only when the orientation differs from the last stored
        // one, with the axes swapped for landscape. For example, x=100 with a width ratio of 0.5
        // becomes 50.
        if (service.screenOrientation != service.orientation) {
            if (service.screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                service.dialogParams.x = (int) (service.dialogParams.x * service.layoutMetrics.getLandscapeRatio());
                service.dialogParams.y = (int) (service.dialogParams.y * service.layoutMetrics.getPortraitRatio());
            } else {
                service.dialogParams.x = (int) (service.dialogParams.x * service.layoutMetrics.getPortraitRatio());
                service.dialogParams.y = (int) (service.dialogParams.y * service.layoutMetrics.getLandscapeRatio());
            }
        }

        if (service.iconsShowing) {
            Map.Entry<Integer, WidgetConfig> entry;
            // While icons show, each icon's window gets its new params. Otherwise only the
            // collapsed icon moves.
            for (Iterator<Map.Entry<Integer, WidgetConfig>> iterator = service.iconViews.entrySet().iterator(); iterator.hasNext(); service.windowManager.updateViewLayout(entry.getValue().icon, entry.getValue().layoutParams))
                entry = iterator.next();

            service.tileLayouter.relayout(true);
        } else {
            service.windowManager.updateViewLayout(service.collapsedIcon, service.dialogParams);
            service.tileLayouter.relayout(false);
        }
        
        // An open panel is toggled once before the rebuild and once after, so it ends in the same
        // open state.
        if(isOfferOpen)
        	service.getPanelController().toggle();
        
        new StringBuilder("INFOBAR IS OPEN? + ").append(isOfferOpen);
        // twitterTabPage is read here, before twitterTabFlipper is cleared and nulled below.
        int twitterTabPage = service.twitterTabFlipper.getDisplayedChild();
        // Page state is copied before pageIndicator is nulled. It is reset to 0 and null once
        // buildLayout has used it.
        service.savedPageCount = service.pageIndicator.count;
        service.savedPageIndex = service.pageIndicator.index;
        service.savedPageColor = service.pageIndicator.color;
        
        // Live updates stop before the views they feed are removed.
        if (service.liveUpdatesOn) {
            service.liveUpdatesOn = false;
            service.floatingIconManager.clearIcons();
        }

        //removes all views from FloatBar
        FloatingBarView panel = service.getPanelController();
        
        // Every container is emptied before its field is nulled. categoryFlipper and pageIndicator
        // are included in both lists.
        panel.serviceRef.get().fbTabFlipper.removeAllViews();
        panel.serviceRef.get().fbFeedLayout.removeAllViews();
        panel.serviceRef.get().homeContainer.removeAllViews();
        panel.serviceRef.get().facebookContainer.removeAllViews();
        panel.serviceRef.get().closeContainer.removeAllViews();
        panel.serviceRef.get().fbStatusLayout.removeAllViews();
        panel.serviceRef.get().fbFeedFlipper.removeAllViews();
        panel.serviceRef.get().fbNotifFlipper.removeAllViews();
        panel.serviceRef.get().rssFlipper.removeAllViews();
        panel.serviceRef.get().widgetContainer.removeAllViews();
        panel.serviceRef.get().twitterTabFlipper.removeAllViews();
        panel.serviceRef.get().twitterTimelineFlipper.removeAllViews();
        panel.serviceRef.get().videoContainer.removeAllViews();
        panel.serviceRef.get().twitterMessagesFlipper.removeAllViews();
        panel.serviceRef.get().twitterStatusLayout.removeAllViews();
        panel.serviceRef.get().mainFlipper.removeAllViews();
        panel.serviceRef.get().newsContainer.removeAllViews();
        panel.serviceRef.get().arrowContainer.removeAllViews();
        panel.serviceRef.get().nextArrowContainer.removeAllViews();		
        panel.serviceRef.get().tabContainer.removeAllViews();
        panel.serviceRef.get().headerRow.removeAllViews();
        panel.serviceRef.get().notifContainer.removeAllViews();
        panel.serviceRef.get().feedContainer.removeAllViews();
        panel.serviceRef.get().bottomBar.removeAllViews();
        panel.serviceRef.get().pageIndicator.removeAllViews();
        panel.serviceRef.get().categoryFlipper.removeAllViews();
        //clears the view references
        panel = service.getPanelController();

        // From here until buildLayout these fields are null, so nothing may touch them in between.
        panel.serviceRef.get().fbTabFlipper = null;
        panel.serviceRef.get().fbFeedLayout = null;
        panel.serviceRef.get().homeContainer = null;
        panel.serviceRef.get().facebookContainer = null;
        panel.serviceRef.get().closeContainer = null;
        panel.serviceRef.get().fbStatusLayout = null;
        panel.serviceRef.get().fbFeedFlipper = null;
        panel.serviceRef.get().fbNotifFlipper = null;
        panel.serviceRef.get().pageIndicator = null;
        panel.serviceRef.get().rssFlipper = null;
        panel.serviceRef.get().widgetContainer = null;
        panel.serviceRef.get().twitterTabFlipper = null;
        panel.serviceRef.get().twitterTimelineFlipper = null;
        panel.serviceRef.get().videoContainer = null;
        panel.serviceRef.get().twitterMessagesFlipper = null;
        panel.serviceRef.get().twitterStatusLayout = null;
        panel.serviceRef.get().mainFlipper = null;
        panel.serviceRef.get().newsContainer = null;
        panel.serviceRef.get().categoryFlipper = null;
        panel.serviceRef.get().arrowContainer = null;
        panel.serviceRef.get().nextArrowContainer = null;        
        panel.serviceRef.get().tabContainer = null;
        panel.serviceRef.get().headerRow = null;
        panel.serviceRef.get().notifContainer = null;
        panel.serviceRef.get().feedContainer = null;
        panel.serviceRef.get().bottomBar = null;
        // The saved page indices are passed in the order main, Facebook tab, Facebook feed,
        // Facebook notifications, Twitter tab, Twitter timeline, Twitter messages.
        service.getPanelController().buildLayout(mainPage, fbTabPage, fbFeedPage, fbNotifPage, twitterTabPage, twitterTimelinePage, twitterMessagesPage);
        
        if(isOfferOpen)
        	service.getPanelController().toggle();
        
        service.savedPageCount = 0;
        service.savedPageIndex = 0;
        service.savedPageColor = null;
        // The new orientation is stored for the comparison on the next run.
        service.orientation = service.getResources().getConfiguration().orientation;
    }

}
