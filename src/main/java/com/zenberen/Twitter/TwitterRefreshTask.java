package com.zenberen.Twitter;

import android.content.Context;
import android.os.AsyncTask;

import com.zenberen.InAppService;
import com.zenberen.FB.FacebookFeedManager;

import java.util.List;

/**
 * Fetches the user's Twitter timeline and direct messages.
 */
public final class TwitterRefreshTask extends AsyncTask
{

	private InAppService		 service;
	private TwitterCache	 cache;

	@Override
	protected final Object doInBackground(Object paramArrayOfObjects[])
	{
			// If the session is not ready, one reconnect is tried. Message 13 is posted only when
			// ready, but loading goes ahead either way.
			if (TwitterSession.getInstance().twitter != null && TwitterSession.getInstance().consumer != null && TwitterSession.getInstance().loggedIn)
			{
				((InAppService)FacebookFeedManager.getInstance().serviceRef.get()).postMessage(13, 0);
			}
			else
			{
				TwitterSession.getInstance().ensureConnected(this.service);
				if (TwitterSession.getInstance().twitter != null && TwitterSession.getInstance().consumer != null && TwitterSession.getInstance().loggedIn)
				{
					((InAppService)FacebookFeedManager.getInstance().serviceRef.get()).postMessage(13, 0);
				}
			}
			
			
			final List timeline = TwitterSession.getInstance().loadTimeline(this.service);
			final List messages = TwitterSession.getInstance().loadDirectMessages(this.service);
			// A null list leaves the cached one in place and posts no update.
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
			
		// onPostExecute ignores this result.
		return "NADIA";
	}

	@Override
	protected final void onPostExecute(Object result)
	{
	}

	/**
	 * c must be an InAppService; any other context throws ClassCastException.
	 */
	public TwitterRefreshTask(Context c)
	{
		this.service = (InAppService)c;
		this.cache = TwitterCache.getInstance();
	}
	
}
