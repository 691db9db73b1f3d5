/*
 * Handles the submit button of UpdateStatusActivity in the mode given at construction. It copies
 * the input into messageText, then runs one branch. "facebook" binds the service and finishes.
 * "twitter" posts non-empty text in the background and finishes. "search" opens a search URL when
 * text is present and the network is up.
 */
package com.zenberen;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zenberen.Twitter.StatusUpdateTask;

import unnamed.AdUtils;
import unnamed.AnalyticsTracker;
import unnamed.MobarioRequestTask;
import unnamed.RequestUrls;

final class StatusSubmitClickListener implements View.OnClickListener
{
	private UpdateStatusActivity activity;
	private final String actionType;

	StatusSubmitClickListener(UpdateStatusActivity activity, String type)
	{
		this.activity = activity;
		this.actionType = type;
	}

	public final void onClick(View view)
	{
		activity.messageText = activity.searchInput.getText().toString();
		// The Facebook branch proceeds even with empty text; the Twitter branch needs non-empty
		// text.
		if (actionType.equals("facebook"))
		{
			UpdateStatusActivity.bindServiceAndFinish(activity);
			AnalyticsTracker.getTracker(activity).sendEvent("Facebook", "Click on Facebook Post", activity.messageText, null);
			MobarioRequestTask.sendEvent(activity, 1, 12);
		}
		else if (actionType.equals("twitter") && !activity.messageText.equals(""))
		{
			new StatusUpdateTask().execute(new String[] { activity.messageText });
			activity.finish();
			AnalyticsTracker.trackLifeDays(activity, "Twitter", "Click on twitter tweet");
			MobarioRequestTask.sendEvent(activity, 2, 37);
		}
		else if ((actionType.equals("search")) && (activity.searchInput.getText() != null) && (!activity.searchInput.getText().toString().equals("")) && (AdUtils.isNetworkConnected(activity)))
		{
			String searchWord = activity.searchInput.getText().toString();
			String searchUrl = RequestUrls.buildUrl(activity, 1, 0, searchWord);
			Intent searchIntent = new Intent("android.intent.action.VIEW", Uri.parse(searchUrl));
			searchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(searchIntent);
			AnalyticsTracker.trackLifeDaysWithId(activity, "Search", "Perform a search by App Id = ", activity.appId);
			MobarioRequestTask.sendEvent(activity, 4, 17);
			activity.finish();
		}
		// Runs after every branch, including when none matched, so the input is always cleared.
		activity.searchInput.setText("");
	}
}
