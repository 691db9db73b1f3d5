package com.zenberen;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

/**
 * Class that enables communication between a client and a service.
 */
final class InAppChangeServiceConnection implements ServiceConnection {

	private InAppChangeSC activity;

	/**
	 * Constructor that keeps the instance of Activity.
	 */
	InAppChangeServiceConnection(InAppChangeSC activity) {
		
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
		activity.bound = true;
		
		// notify the bound service
		activity.notifyService();

		// Do not need any more connection, release it
		activity.unbindService(activity.serviceConnection);
		
		// The activity closes only after the message has been sent and the connection released. An
		// explicit unbind leaves messenger and bound unchanged.
		activity.finish();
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
