/*
 * Reacts to the outcome of a Facebook login started by FbLogin. On success it closes the login
 * progress dialog, signals the ConnectionMonitor handler, shows the service's first flipper page,
 * asks for the offer list, posts a service message, records the event through MobarioRequestTask
 * and AnalyticsTracker, and finishes the login screen. On failure it only records the event and
 * leaves the login screen open.
 */
package com.zenberen.FB;

import android.os.Message;

import com.zenberen.InAppService;

import mb.facebook.android.SessionEvents;

import unnamed.AnalyticsTracker;
import unnamed.ConnectionMonitor;
import unnamed.MobarioRequestTask;

/**
 * Handles the Facebook authentication events (after login).
 * 
 * 
 */
public final class FbAuthListener implements SessionEvents.AuthListener
{

	private FbLogin	login;

	/**
	 * Constructor.
	 * 
	 * @param login
	 *            the {@link FbLogin} base to use.
	 */
	public FbAuthListener(final FbLogin login)
	{
		this.login = login;
	}

	@Override
	public final void onAuthSucceed()
	{
		// Message.obtain takes a message from Android's shared pool instead of allocating a new
		// one.
		Message msg = Message.obtain();
		msg.what = 1;
		this.login.progressDialog.dismiss();
		ConnectionMonitor.getInstance().handler.sendMessage(msg);
		
		FbLogin.serviceRef.get().mainFlipper.setDisplayedChild(0);
		FbLogin.serviceRef.get().requestOfferList();
		
		FacebookFeedManager.getInstance().serviceRef.get().postMessage(14,0);

		MobarioRequestTask.sendEvent(this.login.getApplicationContext(), 5, 42);
		AnalyticsTracker.getTracker(FbLogin.serviceRef.get()).sendEvent("Facebook", "Login success facebook", String.valueOf(InAppService.appId), null);
		this.login.finish();
	}

	@Override
	public final void onAuthFail(final String error)
	{
		MobarioRequestTask.sendEvent(this.login.getApplicationContext(), 5, 43);
		AnalyticsTracker.getTracker(FbLogin.serviceRef.get()).sendEvent("Facebook", "Login failed facebook", String.valueOf(InAppService.appId), null);
	}
}
