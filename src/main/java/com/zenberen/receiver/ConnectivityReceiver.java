/*
 * Turns each connectivity broadcast into 8001 or 8002 on the given handler, deciding by a fresh
 * connection check rather than by the intent's extras.
 */
package com.zenberen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import unnamed.AdUtils;

/**
 * Registered by InAppService for CONNECTIVITY_CHANGE: tells the service handler 8001 when a
 * network is connected and 8002 when none is.
 */
public final class ConnectivityReceiver extends BroadcastReceiver
{
	private Handler handler;

	public ConnectivityReceiver(Handler handler)
	{
		this.handler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		handler.sendEmptyMessage(AdUtils.isNetworkConnected(context) ? 8001 : 8002);
	}
}
