/*
 * Connects SearchableActivity to a bound service. On connect it stores a Messenger over the
 * binder, marks the activity bound, calls onConnected and then unbinds at once. On disconnect it
 * clears both fields.
 */
package com.zenberen;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

final class MessengerConnection
    implements ServiceConnection
{

    MessengerConnection(SearchableActivity searchableactivity)
    {
        searchActivity = searchableactivity;
    }

    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        searchActivity.messenger = new Messenger(ibinder);
        searchActivity.bound = true;
        searchActivity.onConnected();
        // The unbind comes after onConnected, so onConnected already has the messenger to use.
        searchActivity.unbindService(searchActivity.connection);
    }

    public final void onServiceDisconnected(ComponentName componentname)
    {
        searchActivity.messenger = null;
        searchActivity.bound = false;
    }

    private SearchableActivity searchActivity;
}
