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
     * @param i service
     * @param index offer app id index
     * @param category offer category
     */
    public OfferClickListener(final InAppService i, final int index, final String category) 
    {
    	service = i;
    	this.category = category;
    	// The app id is resolved from NewsSourceRegistry once, at construction, so later registry
    	// changes do not affect this listener.
    	appId =  ((RssFeedEntry) NewsSourceRegistry.sourcesByIndex.get(index)).appId;
    }
    
    /**
     * @param i service
     * @param category offer category
     */
    public OfferClickListener(final InAppService i, final String category) 
    {
    	service = i; 
    	appId = null;
    	this.category = category;   
    } 

    @Override
    public final void onClick(final View v) 
    {
    	
    	// Clicks are ignored while the loading screen has resumed and no offers are pending.
    	if (AdController.resumed && InAppService.pendingOffers.size() == 0)
    		return;
    	
    	if (UpdateStatusActivity.instance != null)
    	{
    		// Any open UpdateStatusActivity screen closes before the offer wall or a URL opens.
    		UpdateStatusActivity.finishAll();
    	}
        if (category.equals("OfferWall")) 
        {
        	InAppService.openUpdateStatus(service);
        	service.scheduleFbUpdate();
        }
        else if (category.equals("SWITCH_OFFERWALL") && service.activeIconIndex >= 0
        		&& service.activeIconIndex < InAppService.pendingOffers.size())
        {
        	// opens the offer whose image RandomBannerRunnable put on this icon
        	Offer offer = InAppService.pendingOffers.get(service.activeIconIndex);
        	InAppService.openUrl(service, offer.getTrackingUrl());
        	AdUtils.trackImpressionClick(service, offer, "Switch offer wall icon");
        	service.scheduleFbUpdate();
        }
        else if (appId != null) 
        {
        	// appId must be a decimal integer string, or parseInt throws.
        	String url = RequestUrls.buildUrl(service, 
        			3, 
        			Integer.parseInt(appId));
        	
	        InAppService.openUrl(service, url);
	        service.scheduleFbUpdate();
        }
        
        // Each category maps to an event id. Unlisted categories, OfferWall included, report 18.
        int resId = 0;
		if (category.equals("CELEBS")) {
			resId = 20;
		}
		else if (category.equals("COUPONS")) {
			resId = 21;
		}		
		else if (category.equals("FINANCE")) {
			resId = 24;
		}
		else if (category.equals("JOKES")) {
			resId = 19;
		}
		else if (category.equals("VIDEOS")) {
			resId = 23;
		}
		else if (category.equals("SHOPPING"))
			resId = 22;
		else resId = 18;
		
		MobarioRequestTask.sendEvent2(service, 3, resId);
		AnalyticsTracker.trackLifeDaysWithId(service, "Monetization", 
				"Click On Icon " + this.category + " by APPId = ", InAppService.appId);
	}
}
