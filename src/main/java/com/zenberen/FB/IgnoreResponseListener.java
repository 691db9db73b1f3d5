package com.zenberen.FB;

import mb.facebook.android.BaseRequestListener;

/**
 * Ignores the response from a callback (request success).
 * 
 * 
 */
public final class IgnoreResponseListener extends BaseRequestListener
{
	/**
	 * Success responses are dropped. Nothing is parsed or stored.
	 */
	@Override
	public final void onComplete(String response, Object state)
	{

	}
}
