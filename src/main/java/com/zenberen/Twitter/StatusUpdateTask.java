package com.zenberen.Twitter;

import android.os.AsyncTask;

import twitter4j.Twitter;

public final class StatusUpdateTask extends AsyncTask
{

	private Twitter twitter;

	@Override
	protected final Object doInBackground(Object statusUpdates[])
	{
			return postStatus((String) statusUpdates[0]);
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		
	}

	@Override
	protected final void onPreExecute()
	{
		super.onPreExecute();
	}

	/**
	 * The client is captured at construction, so later session changes are not seen.
	 */
	public StatusUpdateTask()
	{
		twitter = TwitterSession.getInstance().twitter;
	}

	/**
	 * Only the first argument is posted. A failure, such as not being signed in, is swallowed and the
	 * result is always null.
	 */
	private String postStatus(String... statusArg)
	{
		String latestStatus = "> ";
		latestStatus += statusArg[0];
		String status = statusArg[0];
		try
		{
			twitter.updateStatus(status);
		}
		catch (Exception e)
		{
			latestStatus += e.getMessage();
		}
		return null;
	}
}
