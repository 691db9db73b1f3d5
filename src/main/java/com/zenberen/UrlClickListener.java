/*
 * Opens a stored URL in a viewer activity when its view is tapped, then reports the click. With
 * trackFb set, the report depends on which Facebook tab the service's fbTabFlipper shows;
 * otherwise the click counts under Twitter. Both paths also send a request event with a fixed
 * category and id.
 */
package com.zenberen;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import unnamed.AnalyticsTracker;
import unnamed.MobarioRequestTask;

public final class UrlClickListener implements View.OnClickListener {
	
    private InAppService service;
    
    /**
     * resource url
     */
    private String url;
    
    /**
     * need tracking by facebook
     */
    private boolean trackFb;

    /**
     * @param service InAppService instance
     * @param url source url
     * @param trackFb facebook tracking flag
     */
    public UrlClickListener(final InAppService service, final String url, final boolean trackFb) 
    {
    	this.service = service;
    	this.url = url;
    	this.trackFb = trackFb;
    }



	/**
     * @param v imageView of url
     */
    @Override
    public final void onClick(final View v) 
    {
    	// The URL "0" marks an item without a link; such taps do nothing and are not reported.
    	if (!url.equals("0")) 
    	{
	   		Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
			// This flag is needed because the activity is started from the service's context, not
			// from an activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			service.startActivity(intent);
			
			if (trackFb)
			{
				int action = 0;
				String category = null;
				String label = null;
				String fbCategory = null;
				// Child 0 labels the click NewsFeeds and child 1 Notifications. Any other child
				// leaves action at 0, so the analytics event is skipped, while the request event
				// below is still sent.
				switch(service.fbTabFlipper.getDisplayedChild())
		    	{
		    		case 0: 
		    			action = 1;
		    			category = "Facebook";
		    			fbCategory = "Click on FB Content ";
		    			label = "NewsFeeds";
		    			break;
		    		case 1: 
		    			action = 1;
		    			category = "Facebook";
		    			fbCategory = "Click on FB Content ";
		    			label = "Notifications";
		    			break;
		    	}
				if (action > 0)
		    	  AnalyticsTracker.getTracker(service).sendEvent(category, fbCategory, label, null);
				MobarioRequestTask.sendEvent(service.getApplicationContext(), 1, 9);
			}
			else
			{
				// Any click without trackFb is counted under Twitter.
				AnalyticsTracker.trackLifeDays(service, "Twitter", "Click on icon ");
				
				MobarioRequestTask.sendEvent(service.getApplicationContext(), 2, 35);
			}
		}
    }
}
