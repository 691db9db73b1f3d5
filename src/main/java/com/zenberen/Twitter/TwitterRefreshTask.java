/*
 * Refreshes the shared Twitter data for InAppService on a background thread. It makes sure
 * TwitterSession is connected and loads the timeline and direct messages. Each non-null list is
 * written into TwitterCache, followed by a service message: 10 for the timeline and 11 for
 * messages.
 */
package com.zenberen.Twitter;

import android.content.Context;
import android.os.AsyncTask;

import com.zenberen.InAppService;
import com.zenberen.FB.FacebookFeedManager;

import java.util.List;

import twitter4j.DirectMessage;

/**
 * Fetches the user's Twitter timeline and direct messages.
 */
public final class TwitterRefreshTask extends AsyncTask
{

	private InAppService		 service;
	private TwitterCache	 cache;

	@Override
	protected final Object doInBackground(Object params[])
	{
			// Message 13 is posted only when the session has a client, a consumer key and the
			// logged-in flag. Otherwise ensureConnected gets one attempt and the check is
			// repeated.
			if (TwitterSession.getInstance().twitter != null && TwitterSession.getInstance().consumerKey != null && TwitterSession.getInstance().loggedIn)
			{
				FacebookFeedManager.getInstance().serviceRef.get().postMessage(13, 0);
			}
			else
			{
				TwitterSession.getInstance().ensureConnected(this.service);
				if (TwitterSession.getInstance().twitter != null && TwitterSession.getInstance().consumerKey != null && TwitterSession.getInstance().loggedIn)
				{
					FacebookFeedManager.getInstance().serviceRef.get().postMessage(13, 0);
				}
			}
			
			
			// Both loads run even if the session is still not connected, and a null result just
			// skips that update.
			final List<twitter4j.Status> timeline = TwitterSession.getInstance().loadTimeline(this.service);
			final List<DirectMessage> messages = TwitterSession.getInstance().loadDirectMessages(this.service);
			if (timeline != null)
			{
				this.cache.updateTimeline(timeline);
				this.service.postMessage(10,0);
			}

			if (messages != null)
			{
				this.cache.updateDirectMessages(messages);
				this.service.postMessage(11,0);
			}
			
		return "NADIA";
	}

	@Override
	protected final void onPostExecute(Object result)
	{
	}

	/**
	 * context must be an InAppService; any other context throws ClassCastException.
	 */
	public TwitterRefreshTask(Context context)
	{
		this.service = (InAppService)context;
		this.cache = TwitterCache.getInstance();
	}
	
}
