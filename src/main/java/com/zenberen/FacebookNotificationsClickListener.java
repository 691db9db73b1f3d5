/*
 * Switches the Facebook tab flipper to child 1 with a slide-from-top animation and refreshes the
 * feed tabs. It then reports the click to analytics and as event (1, 7). The service is read from
 * the FloatingBarView's serviceRef again on each access.
 */
package com.zenberen;

import android.content.Context;
import android.view.View;

import unnamed.AnalyticsTracker;
import unnamed.MobarioRequestTask;

final class FacebookNotificationsClickListener implements View.OnClickListener
{
	private FloatingBarView holder;


	FacebookNotificationsClickListener(FloatingBarView controller)
	{
		holder = controller;
	}

	public final void onClick(View view)
	{
		((InAppService)holder.serviceRef.get()).fbTabFlipper.setInAnimation(((InAppService) holder.serviceRef.get()).slideAnimations.getSlideFromTop());
		((InAppService)holder.serviceRef.get()).fbTabFlipper.setOutAnimation(((InAppService) holder.serviceRef.get()).slideAnimations.getSlideToBottom());
		
		//loading facebook container
		((InAppService)holder.serviceRef.get()).fbTabFlipper.setDisplayedChild(1);
		((InAppService)holder.serviceRef.get()).updateFeedTabs();
		// Analytics uses the clicked view's context, and the event report below uses the service
		// itself.
		AnalyticsTracker.getTracker(view.getContext()).sendEvent("Facebook", "Click on FB Buttons ", "Click on Facebook Notifications", null);
		MobarioRequestTask.sendEvent(((Context)holder.serviceRef.get()), 1, 7);
	}
}
