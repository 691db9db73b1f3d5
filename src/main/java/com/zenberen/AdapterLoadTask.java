/*
 * Builds an AppListAdapter over InAppService.pendingOffers on a background thread, then hands it
 * to the given Handler in onPostExecute, which runs on the main thread.
 */
package com.zenberen;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

final class AdapterLoadTask extends AsyncTask
{
	private AppListAdapter adapter;
	private UpdateStatusActivity activity;
	private Handler handler;

	public AdapterLoadTask(UpdateStatusActivity activity, Handler handler)
	{
		this.activity = activity;
		this.handler = handler;
	}

	protected final Object doInBackground(Object... params)
	{
		adapter = new AppListAdapter(activity, activity, InAppService.pendingOffers);
		return null;
	}

	protected final void onPostExecute(Object result)
	{
		// The what and obj fields must match case 0 in AdapterLoadHandler.
		Message msg = Message.obtain();
		msg.what = 0;
		msg.obj = this.adapter;
		handler.sendMessage(msg);
		super.onPostExecute(result);
	}
}
