/*
 * Receives the logout start and finish events from SessionEvents and does nothing for either.
 */
package com.zenberen.FB;

import mb.facebook.android.SessionEvents;

/**
 * Handles the Facebook logout events.
 * 
 * 
 */
public final class FbLogoutListener implements SessionEvents.LogoutListener
{
	@Override
	public final void onLogoutBegin()
	{

	}

	@Override
	public final void onLogoutFinish()
	{

	}
}
