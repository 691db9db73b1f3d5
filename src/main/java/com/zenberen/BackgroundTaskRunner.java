/*
 * Runs one keep-alive request. The network check and the message posting happen on the calling
 * thread, and the HTTP GET runs in an AsyncTask. onPostExecute turns the reply into either 9010
 * with the hour count or 9011.
 */
package com.zenberen;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import unnamed.AdUtils;
import unnamed.RequestUrls;

/**
 * The keep-alive ping. The backend answers with the number of hours until the next ping, which
 * comes back to the service handler as 9010 (arg1 = hours); no network or a failed request gives
 * 9011, a retry in five minutes.
 */
final class BackgroundTaskRunner implements Runnable
{
	private InAppService service;

	BackgroundTaskRunner(InAppService inAppService)
	{
		service = inAppService;
	}

	@Override
	public final void run()
	{
		if (!AdUtils.isNetworkConnected(service))
		{
			service.handler.sendEmptyMessage(9011);
			return;
		}
		// substring(1) drops the first character of the built parameters, so they follow the '?'
		// directly.
		final String url = RequestUrls.baseUrl + "app/ping?" + RequestUrls.buildUrl(service, 6).substring(1);
		new AsyncTask<Void, Void, Integer>()
		{
			@Override
			protected Integer doInBackground(Void... params)
			{
				HttpURLConnection con = null;
				try
				{
					con = (HttpURLConnection) new URL(url).openConnection();
					con.setConnectTimeout(15000);
					con.setReadTimeout(15000);
					// Any status other than 200 yields null, which onPostExecute turns into the
					// 9011 retry.
					if (con.getResponseCode() != HttpURLConnection.HTTP_OK)
						return null;
					BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
					try
					{
						// Only the first line counts, and it is trimmed, so " 12 " gives 12. An
						// empty body makes readLine return null, and the resulting
						// NullPointerException, like a NumberFormatException for text such as
						// "abc", is caught below and gives null.
						return Integer.valueOf(in.readLine().trim());
					}
					finally
					{
						in.close();
					}
				}
				catch (Exception e)
				{
					return null;
				}
				finally
				{
					// Runs on every path, including the early null return for a non-200 status.
					if (con != null)
						con.disconnect();
				}
			}

			@Override
			protected void onPostExecute(Integer hours)
			{
				// hours is null on every failure path above; otherwise obtainMessage unboxes it
				// into arg1, with arg2 left at 0.
				if (hours == null)
					service.handler.sendEmptyMessage(9011);
				else
					service.handler.sendMessage(service.handler.obtainMessage(9010, hours, 0));
			}
		}.execute();
	}
}
