/*
 * Receives the adapter built off the main thread, installs it on the activity's offer list, and
 * closes the activity with a download notice when no offers remain pending.
 */
package com.zenberen;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class AdapterLoadHandler extends Handler
{
	private UpdateStatusActivity activity;

	AdapterLoadHandler(UpdateStatusActivity activity)
	{
		this.activity = activity;
	}

	public final void handleMessage(Message msg)
	{
		switch(msg.what)
		{
		// Code 0 is the only message handled; AdapterLoadTask sends it with the adapter in obj.
		case 0:
			AppListAdapter adapter = (AppListAdapter)msg.obj;
	        activity.offerListView.setAdapter(adapter);
	        if (InAppService.pendingOffers.size() == 0)
	        {
	            activity.finish();
	            Toast.makeText(activity, "Downloading app, will ready in a few seconds...", Toast.LENGTH_LONG).show();
	        }
            break;
		}
	}
}
