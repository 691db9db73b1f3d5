/*
 * Opens UpdateStatusActivity in "twitter" mode, passing the picture from the service's
 * facebookManager profile and the app, sub and country values as extras. It then closes the icons
 * if shown and posts the panel toggle task to the service handler. It ends by logging the click to
 * analytics.
 */
package com.zenberen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import unnamed.AnalyticsTracker;

final class TwitterUpdateClickListener implements View.OnClickListener
{
	private FloatingBarView holder;


	TwitterUpdateClickListener(FloatingBarView controller)
	{
		holder = controller;
	}

	public final void onClick(View view)
	{
		Intent updateIntent = new Intent((Context)holder.serviceRef.get(), UpdateStatusActivity.class);

		// A showing instance is finished first so that only one status screen remains.
		if(UpdateStatusActivity.showing)
			UpdateStatusActivity.finishAll();

		updateIntent.putExtra("BitmapImage", ((InAppService)holder.serviceRef.get()).facebookManager.profile.getPicture());
		Bundle bundle = new Bundle();
		bundle.putString("activity_flag", "twitter");
		bundle.putInt("app_id", InAppService.appId);
		bundle.putInt("sub_id", InAppService.subId);
		bundle.putBoolean("offerwall", false);
		// The country_code extra carries InAppService.countryCode as it stands.
		bundle.putString("country_code", InAppService.countryCode);
		updateIntent.putExtras(bundle);
		// NEW_TASK is needed to start an activity from a service context. CLEAR_TOP removes
		// activities above an existing instance.
		updateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		updateIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		((InAppService)holder.serviceRef.get()).startActivity(updateIntent);

		// The icons task is posted only while iconsShowing is true; the panel task is posted every
		// time.
		if(((InAppService)holder.serviceRef.get()).iconsShowing)
			((InAppService)holder.serviceRef.get()).handler.post(((InAppService)holder.serviceRef.get()).toggleIconsTask);

		((InAppService)holder.serviceRef.get()).handler.post(((InAppService)holder.serviceRef.get()).getPanelToggleTask());

		AnalyticsTracker.trackLifeDays((Context)holder.serviceRef.get(), "Twitter", "Click and open Twitter update status");
	}
}
