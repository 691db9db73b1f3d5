/*
 * Switches the Twitter tab flipper to child 0 with a slide-from-top animation. It then reports the
 * click to analytics and as event (2, 32), and finally refreshes the Twitter tabs. The service is
 * read again from the FloatingBarView's serviceRef for each access.
 */
package com.zenberen;

import android.content.Context;
import android.view.View;

import unnamed.AnalyticsTracker;
import unnamed.MobarioRequestTask;

final class TwitterFeedClickListener implements View.OnClickListener
{
	private FloatingBarView holder;


	TwitterFeedClickListener(FloatingBarView controller)
	{
		holder = controller;
	}

	public final void onClick(View view)
	{
		((InAppService)holder.serviceRef.get()).twitterTabFlipper.setInAnimation(((InAppService) holder.serviceRef.get()).slideAnimations.getSlideFromTop());
		((InAppService)holder.serviceRef.get()).twitterTabFlipper.setOutAnimation(((InAppService) holder.serviceRef.get()).slideAnimations.getSlideToBottom());

		//loading the first twitter container
		((InAppService) holder.serviceRef.get()).twitterTabFlipper.setDisplayedChild(0);
		// Analytics uses the clicked view's context, while the event report uses the service.
		AnalyticsTracker.trackLifeDays(view.getContext(), "Twitter", "Click on Twitter Newsfeed");
		MobarioRequestTask.sendEvent(((Context)holder.serviceRef.get()), 2, 32);
		((InAppService)holder.serviceRef.get()).updateTwitterTabs();
	}
}
