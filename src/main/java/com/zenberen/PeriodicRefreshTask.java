package com.zenberen;

import com.zenberen.Twitter.TwitterRefreshTask;

import unnamed.ConnectionMonitor;

/**
 * Runs on the service handler and reposts itself every 1,200,000 ms (20 minutes) for as long as
 * the handler keeps running it.
 */
public final class PeriodicRefreshTask implements Runnable
{
	private int refreshMode;
	private InAppService serviceRef;

	public PeriodicRefreshTask(InAppService service, int refreshType)
	{
		serviceRef = service;
		refreshMode = refreshType;
	}

	public final void run()
	{
		if((!serviceRef.twitterTimelineLoaded || !serviceRef.twitterMessagesLoaded) && serviceRef.fbLoadIdle && serviceRef.twitterLoadIdle && serviceRef.rssLoadIdle)
			serviceRef.handler.post(new ResetPageRunnable(serviceRef, 4, 0));
			
		if(ConnectionMonitor.getInstance().connected && refreshMode == 1)
		{
			new TwitterRefreshTask(serviceRef).execute(new String[0]);
		}
		
		serviceRef.handler.postDelayed(new PeriodicRefreshTask(serviceRef, refreshMode), 1200000);// 20 minutes
	}
}
