/*
 * Handles a tap on the Facebook icon by refreshing the service's live feed and recording the
 * click. It then takes one of three paths: start the login screen, wait for the other feeds, or
 * show the first feed page. Which path runs depends on whether a stored session restores into
 * FacebookFeedManager.facebook, and on the service's fbAwaitingData, twitterLoadIdle and
 * rssLoadIdle flags. Any work on the service's views is posted to its handler.
 */
package com.zenberen;

import android.content.Intent;
import android.view.View;

import com.zenberen.FB.FbLogin;
import com.zenberen.FB.FacebookFeedManager;

import mb.facebook.android.SessionStore;

import unnamed.AdUtils;
import unnamed.AnalyticsTracker;
import unnamed.MobarioRequestTask;

public final class FacebookClickListener implements View.OnClickListener {
    private InAppService service;
	/**
	 * @param service service
	 */
	public FacebookClickListener(final InAppService service) 
	{
		this.service = service;
	}

    @Override
    public final void onClick(final View v) {
    	service.updateLiveFeed();
    	AnalyticsTracker.getTracker(service).sendEvent(
    			"Click on icon ",
    			"Click on icon Facebook",
    			String.valueOf(InAppService.appId), null);
    	MobarioRequestTask.sendEvent(service, 1, 1);
    	// A failed restore means no usable stored session, so the user must log in. Login is only
    	// tried with a network connection; without one a toast asks the user to reconnect.
    	if (!SessionStore.restore(FacebookFeedManager.facebook, service)) {
    		if (AdUtils.isNetworkConnected(service))
			{
	    		service.scheduleHideIcons();	    		
	    		// An open offers panel is toggled by posting panelToggleTask before the login
	    		// activity starts.
	    		if (service.isOffersOpen())
	    		  service.handler.post(service.panelToggleTask);
				Intent intent = new Intent(service, FbLogin.class);
				// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
				// service's context, not from an activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				service.startActivity(intent);	
			}
			else
			{
				AdUtils.showToast(service, "No network, connect and try to connect to facebook again");
			}
		} else if (service.fbAwaitingData) { // bypass loading if logged in and
            // loaded
	    		if (service.twitterLoadIdle && service.rssLoadIdle) 
	    		{
	            // The page reset is only posted once both the Twitter and RSS loads are idle; if
	            // either is busy, this tap does nothing further.
	            service.handler.post(new ResetPageRunnable(service, 1, 0));
	    		}
    		} 
    		else 
    		{
	    		// With a restored session and no data pending, the first page is shown straight
	    		// away.
	    		service.handler.post(new ShowFirstPageRunnable(service));
    		}
    			
    }
}
