/*
 * Forwards the name of each newly added package to the service handler as message 6001.
 */
package com.zenberen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * Registered by InAppService for package changes: an installed package's name goes to the service
 * handler as 6001, where it is matched against the last clicked offer.
 */
public final class PackageReceiver extends BroadcastReceiver
{
	private Handler handler;

	public PackageReceiver(Handler handler)
	{
		this.handler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Only ACTION_PACKAGE_ADDED gets through. Its data URI has the form package:name, so the
		// scheme-specific part is the bare package name.
		if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && intent.getData() != null)
			handler.sendMessage(handler.obtainMessage(6001, intent.getData().getSchemeSpecificPart()));
	}
}
