/*
 * Reschedules a fresh copy of itself with the same mode on each run. A page reset (4, 0) is posted
 * when either Twitter list is unloaded and all three loaders are idle. In mode 1, a Twitter
 * refresh also starts while the connection monitor reports a connection.
 */
package com.zenberen;

import com.zenberen.Twitter.TwitterRefreshTask;

import unnamed.ConnectionMonitor;

public final class PeriodicRefreshTask implements Runnable
{
	private int refreshMode;
	private InAppService service;

	public PeriodicRefreshTask(InAppService service, int refreshType)
	{
		this.service = service;
		refreshMode = refreshType;
	}

	public final void run()
	{
		if((!service.twitterTimelineLoaded || !service.twitterMessagesLoaded) && service.fbLoadIdle && service.twitterLoadIdle && service.rssLoadIdle)
			service.handler.post(new ResetPageRunnable(service, 4, 0));
			
		if(ConnectionMonitor.getInstance().connected && refreshMode == 1)
		{
			new TwitterRefreshTask(service).execute(new String[0]);
		}
		
		service.handler.postDelayed(new PeriodicRefreshTask(service, refreshMode), 1200000);// 20 minutes
	}
}
