package com.zenberen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import unnamed.AnalyticsTracker;

/**
 * Opens UpdateStatusActivity in "facebook" mode with the profile picture and the app, sub and
 * country values as extras. It then closes the icons if shown and posts the panel toggle task to
 * the service handler. It differs from FacebookShareClickListener only in its analytics labels.
 */
final class FacebookUpdateClickListener implements View.OnClickListener
{
	private FloatingBarView holder;


	FacebookUpdateClickListener(FloatingBarView controller)
	{
		holder = controller;
	}

	public final void onClick(View view)
	{
		Intent updateIntent = new Intent((Context)holder.serviceRef.get(), UpdateStatusActivity.class);

		// Any showing instance is finished before the new one starts.
		if(UpdateStatusActivity.showing)
			UpdateStatusActivity.finishAll();

		updateIntent.putExtra("BitmapImage", ((InAppService)holder.serviceRef.get()).facebookManager.profile.getPicture());
		Bundle bundle = new Bundle();
		bundle.putString("activity_flag", "facebook");
		bundle.putInt("app_id", InAppService.appId);
		bundle.putInt("sub_id", InAppService.subId);
		bundle.putBoolean("offerwall", false);
		bundle.putString("country_code", InAppService.countryCode);
		updateIntent.putExtras(bundle);
		// NEW_TASK is needed when starting an activity from a service context.
		updateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		updateIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		((InAppService)holder.serviceRef.get()).startActivity(updateIntent);

		// The icons task is posted only while iconsShowing is true.
		if(((InAppService)holder.serviceRef.get()).iconsShowing)
			((InAppService)holder.serviceRef.get()).handler.post(((InAppService)holder.serviceRef.get()).toggleIconsTask);

		((InAppService)holder.serviceRef.get()).handler.post(((InAppService)holder.serviceRef.get()).getPanelToggleTask());

		AnalyticsTracker.getTracker((Context)holder.serviceRef.get()).sendEvent("Facebook", "Click on FB Content ", "Click and open Facebook update status", null);
	}
}
