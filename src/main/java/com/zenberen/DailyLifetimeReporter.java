/*
 * Sends the daily alive event with the app id, then reschedules itself on the service handler one
 * day later.
 */
package com.zenberen;

import android.text.format.DateUtils;

import unnamed.AnalyticsTracker;

/**
 * Reports once a day that the service is alive, with the user's age in days.
 */
final class DailyLifetimeReporter implements Runnable
{
	private InAppService service;

	DailyLifetimeReporter(InAppService inAppService)
	{
		service = inAppService;
	}

	@Override
	public final void run()
	{
		AnalyticsTracker.trackLifeDaysWithId(service, "Service", "Alive by App ID ", InAppService.appId);
		// Removing first keeps at most one pending copy, so an extra call moves the next report
		// instead of starting a second daily chain.
		service.handler.removeCallbacks(this);
		service.handler.postDelayed(this, DateUtils.DAY_IN_MILLIS);
	}
}
