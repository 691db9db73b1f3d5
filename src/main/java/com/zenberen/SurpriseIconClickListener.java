/*
 * Opens a randomly chosen pending offer in the browser when tapped. It takes the offer's tracking
 * URL, appends request parameters from RequestUrls.buildUrl with type 6, and starts a VIEW intent.
 * It then records the impression click and schedules hiding the icons. With no pending offers, the
 * tap does nothing.
 */
package com.zenberen;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.Random;

import unnamed.AdUtils;
import unnamed.Offer;
import unnamed.RequestUrls;

public final class SurpriseIconClickListener implements View.OnClickListener {
    private InAppService service;

    public SurpriseIconClickListener(InAppService service) {
        this.service = service;
    }
    
    @Override
    public final void onClick(View view) {

        if (InAppService.pendingOffers.size() > 0) {

            int offerCount = InAppService.pendingOffers.size();
            Random random = new Random();
            // nextInt(offerCount) yields 0 to offerCount-1, so with 3 offers the index is 0, 1 or 2.
            int offerIndex = random.nextInt(offerCount);

            Offer currentOffer;
            currentOffer = InAppService.pendingOffers.get(offerIndex);

            String trackingUrl = currentOffer.getTrackingUrl();

            // Any open UpdateStatusActivity is finished before the browser is opened.
            if (UpdateStatusActivity.instance != null) {
                UpdateStatusActivity.finishAll();
            }

            // String.valueOf turns a null tracking URL into the text "null" rather than throwing.
            String url = new StringBuilder(String.valueOf(trackingUrl))
                    .append(RequestUrls.buildUrl(this.service, 6))
                    .toString();
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            // NEW_TASK is required because the activity is started from the service, not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.service.startActivity(intent);
            AdUtils.trackImpressionClick(this.service, currentOffer,
                    "Surprise icon");
            this.service.scheduleHideIcons();
        }

    }
}
