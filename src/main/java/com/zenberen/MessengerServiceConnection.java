/*
 * On connect, wraps the binder in a Messenger on the activity, marks it bound, sends the pending
 * message and unbinds at once, so the binding lasts for one send. On disconnect, the same two
 * fields are cleared.
 */
package com.zenberen;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

final class MessengerServiceConnection implements ServiceConnection
{
	private UpdateStatusActivity activity;

	MessengerServiceConnection(UpdateStatusActivity activity)
	{
		this.activity = activity;
	}

	public final void onServiceConnected(ComponentName name, IBinder serviceBinder)
	{
		this.activity.serviceMessenger = new Messenger(serviceBinder);
		this.activity.serviceBound = true;
		this.activity.sendMessageToService();
		this.activity.unbindService(this.activity.serviceConnection);
	}

	public final void onServiceDisconnected(ComponentName name)
	{
		this.activity.serviceMessenger = null;
		this.activity.serviceBound = false;
	}
}
