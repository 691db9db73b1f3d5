/*
 * Handles a tap on an offer or category icon by closing any open UpdateStatusActivity, opening the
 * target, then reporting the click. The category string picks both the action and the request
 * event id. The app id, when there is one, comes from NewsSourceRegistry at construction. Taps are
 * ignored while AdController.resumed is set and InAppService.pendingOffers is empty.
 */
package com.zenberen;

import android.view.View;

import unnamed.AnalyticsTracker;
import unnamed.AdController;
import unnamed.AdUtils;
import unnamed.MobarioRequestTask;
import unnamed.Offer;
import unnamed.RequestUrls;

public final class OfferClickListener implements View.OnClickListener {
    private InAppService service;
    /**
     * app id of offer
     */
    private String appId;
    /**
     * category
     */
    private String category;

    /**
     * @param inAppService service
     * @param index offer app id index
     * @param category offer category
     */
    public OfferClickListener(final InAppService inAppService, final int index, final String category) 
    {
    	service = inAppService;
    	this.category = category;
    	// The index must be valid for sourcesByIndex. The app id is read once here, so later
    	// registry changes do not reach this listener.
    	appId =  NewsSourceRegistry.sourcesByIndex.get(index).appId;
    }
    
    /**
     * @param inAppService service
     * @param category offer category
     */
    public OfferClickListener(final InAppService inAppService, final String category) 
    {
    	service = inAppService; 
    	// With no app id, only the OfferWall and SWITCH_OFFERWALL categories open anything, but
    	// the tap is still reported.
    	appId = null;
    	this.category = category;   
    } 

    @Override
    public final void onClick(final View v) 
    {
    	
    	if (AdController.resumed && InAppService.pendingOffers.size() == 0)
    		return;
    	
    	if (UpdateStatusActivity.instance != null)
    	{
    		// finishAll dereferences the static instance, so the null check keeps this call from
    		// failing when no such activity exists.
    		UpdateStatusActivity.finishAll();
    	}
        if (category.equals("OfferWall")) 
        {
        	InAppService.openUpdateStatus(service);
        	service.scheduleHideIcons();
        }
        else if (category.equals("SWITCH_OFFERWALL") && service.bannerOfferIndex >= 0
        		&& service.bannerOfferIndex < InAppService.pendingOffers.size())
        {
        	// opens the offer whose image RandomBannerRunnable put on this icon
        	Offer offer = InAppService.pendingOffers.get(service.bannerOfferIndex);
        	// Reached only when bannerOfferIndex lies between 0 and size minus 1; a value such as
        	// -1 falls through to the app id branch instead.
        	InAppService.openUrl(service, offer.getTrackingUrl());
        	AdUtils.trackImpressionClick(service, offer, "Switch offer wall icon");
        	service.scheduleHideIcons();
        }
        else if (appId != null) 
        {
        	// appId must be numeric text, since Integer.parseInt throws NumberFormatException
        	// otherwise; for example, "42" builds the request URL with type 3 and id 42.
        	String url = RequestUrls.buildUrl(service, 
        			3, 
        			Integer.parseInt(appId));
        	
	        InAppService.openUrl(service, url);
	        service.scheduleHideIcons();
        }
        
        // The event id depends on the category alone, whichever branch above ran; for example,
        // JOKES gives 19, and any unlisted category, OfferWall included, gives 18.
        int eventId = 0;
		if (category.equals("CELEBS")) {
			eventId = 20;
		}
		else if (category.equals("COUPONS")) {
			eventId = 21;
		}		
		else if (category.equals("FINANCE")) {
			eventId = 24;
		}
		else if (category.equals("JOKES")) {
			eventId = 19;
		}
		else if (category.equals("VIDEOS")) {
			eventId = 23;
		}
		else if (category.equals("SHOPPING"))
			eventId = 22;
		else eventId = 18;
		
		MobarioRequestTask.sendEvent(service, 3, eventId);
		AnalyticsTracker.trackLifeDaysWithId(service, "Monetization", 
				"Click On Icon " + this.category + " by APPId = ", InAppService.appId);
	}
}
