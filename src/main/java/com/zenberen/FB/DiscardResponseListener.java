package com.zenberen.FB;

import mb.facebook.android.BaseRequestListener;

/**
 * Ignores the response from a callback (request success).
 * 
 * 
 */
public final class DiscardResponseListener extends BaseRequestListener
{
	/**
	 * The response body is never read.
	 */
	@Override
	public final void onComplete(String response, Object state)
	{
	
	}
}
