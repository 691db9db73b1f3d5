package com.zenberen;

import android.net.Uri;

import java.util.Random;

import unnamed.Offer;

/**
 * Shows a random pending offer's title, description and cached image in the ad layout.
 */
final class AdViewUpdateRunnable implements Runnable {

    private InAppService service;

    AdViewUpdateRunnable(InAppService inAppService) {
        service = inAppService;
    }

    @Override
    public final void run() {
    	
    	// Returning here skips the repost at the end, so the refresh cycle stops.
    	if(!service.iconsShowing)
    		return;
    	
    	if(InAppService.pendingOffers.size() == 0)
    		return;
    	
    	if(service.iconViews == null)
    		return;
    	
        int offerCount = InAppService.pendingOffers.size();

        if (offerCount > 0) {

            service.adViewIndex = new Random().nextInt(offerCount);
            Offer offer = InAppService.pendingOffers.get(service.adViewIndex);
            String offerTitle = offer.getTitle();
            String offerDesc = offer.getDescription();
            service.adTitleText.setText(offerTitle);
            service.adDescriptionText.setText(offerDesc);
            service.thumbView.setImageURI(Uri.parse(offer.getCachedImageUrl()));
            // Clearing first keeps addView from failing on views that still have this parent.
            service.adLayout.removeAllViews();
            service.adLayout.addView(service.thumbLayout);
            service.adLayout.addView(service.titleLayout);

            service.handler.postDelayed(service.adViewUpdateTask, 10000);
        }

        // This also drops the 10000 ms post above, leaving only the 6000 ms refresh.
        service.handler.removeCallbacks(service.adViewUpdateTask);
        service.handler.postDelayed(service.adViewUpdateTask, 6000);
    }
    
}
