package com.zenberen;

import java.util.Map;
import java.util.Random;

import unnamed.AdUtils;
import unnamed.Offer;

/**
 * Every 4000 ms it puts a random pending offer's image on the SWITCH_OFFERWALL icon.
 */
final class RandomBannerRunnable implements Runnable {

    private InAppService service;

    RandomBannerRunnable(InAppService inAppService) {
        service = inAppService;
    }

    @Override
    public final void run() {
        // Any early return stops the rotation, because the repost below is skipped.
        if (!service.iconsShowing || InAppService.pendingOffers == null || service.iconViews == null) {
            return;
        }

        try {
            int listSize = InAppService.pendingOffers.size();
            if (listSize == 0) {
                return;
            }
            int cycleCount = 0;

            // Retries until it gets a usable bitmap or has made listSize picks. Picks can repeat,
            // so with 3 offers it makes at most 3 tries, possibly on the same one.
            do {
                service.bannerOfferIndex = new Random().nextInt(listSize);
                Offer offer = InAppService.pendingOffers.get(service.bannerOfferIndex);
                service.bannerBitmap = AdUtils.reloadScaledBitmap(service, offer.getCachedImageUrl(), service.bannerBitmap);
                cycleCount++;
            } while ((service.bannerBitmap == null || service.bannerBitmap.isRecycled()) && cycleCount < listSize);

            WidgetConfig widget;
            for (Map.Entry<Integer, WidgetConfig> viewEntry : service.iconViews.entrySet()) {
                widget = viewEntry.getValue();

                // Only the first SWITCH_OFFERWALL widget is updated.
                if (widget.label.equals("SWITCH_OFFERWALL")) {
                    widget.icon.setImageBitmap(service.bannerBitmap);
                    break;
                }
            }
        } catch (IllegalArgumentException e) {
            // ignored, the next rotation is still scheduled
        }

        // Removing before posting keeps a single pending rotation.
        service.handler.removeCallbacks(service.randomBannerTask);
        service.handler.postDelayed(service.randomBannerTask, 4000);
    }

}
