package com.zenberen;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

/**
 * Class that enables communication between a client and a service.
 */
final class SearchServiceConnection implements ServiceConnection {

	private GoogleSearchIntentActivity activity;

	/**
	 * Constructor that keeps the instance of Activity.
	 */
	SearchServiceConnection(GoogleSearchIntentActivity activity) {
		
		this.activity = activity;
	}

	/**
	 * Called when the connection with the service is established.
	 * 
	 * @param className The concrete component name of the service that has been connected.
	 */
	@Override
	public final void onServiceConnected(ComponentName className, IBinder service) {
		
		// Both fields are set before notifyService runs, so that method already finds the
		// messenger and the bound flag set.
		activity.messenger = new Messenger(service);
		// The unbind below does not trigger onServiceDisconnected, so these values stay as set
		// after the connection is released.
		activity.bound = true;
		
		// notify the bound service
		activity.notifyService();

		// Do not need any more connection, release it
		activity.unbindService(activity.serviceConnection);
	}

	/**
	 * Called when the connection with the service disconnects unexpectedly.
	 */
	@Override
	public final void onServiceDisconnected(ComponentName className) {
		
		// This clears the state when the service goes away, so later code does not keep using a
		// messenger whose binder has died.
		activity.messenger = null;
		activity.bound = false;

	}
}
