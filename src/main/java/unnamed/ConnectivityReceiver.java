/*
 * Turns connectivity broadcasts into state changes and wake-ups on its ConnectionMonitor. A
 * CONNECTED network wakes run() after a disconnect and, when connected was false, also arms a
 * refresh; a no-connectivity extra marks the monitor disconnected.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenberen.FB.FacebookFeedManager;

final class ConnectivityReceiver extends BroadcastReceiver {

    private ConnectionMonitor owner;

    ConnectivityReceiver(ConnectionMonitor connectionMonitor) {
        this.owner = connectionMonitor;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Broadcasts without extras are ignored, leaving all flags unchanged.
        if (intent.getExtras() != null) {
            NetworkInfo ni = (NetworkInfo) intent.getExtras().get(
                    ConnectivityManager.EXTRA_NETWORK_INFO);
            if (ni != null
                    && ni.getState() == NetworkInfo.State.CONNECTED) {
                // After a disconnect, wakes the monitor's run() loop, which retries the session
                // restore.
                if (owner.disconnected) {
                    new StringBuilder("Network ")
                            .append(ni.getTypeName()).append(" connected");
                    owner.disconnected = false;
                    synchronized (owner.pauseLock) {
                        owner.pauseLock.notify();
                    }
                }
                // Acts only on a false-to-true change: it re-arms checkPending, wakes the poll
                // thread and posts messages 9 then 8 to the service, so repeated CONNECTED
                // broadcasts do not refresh again.
                if (!owner.connected) {
                    owner.checkPending = true;
                    owner.connected = true;
                    synchronized (owner.sessionLock) {
                        owner.sessionLock.notify();
                    }
                    
                    FacebookFeedManager
                            .getInstance().serviceRef.get().postMessage(9, 0);
                    FacebookFeedManager
                            .getInstance().serviceRef.get().postMessage(8, 0);
                }
            }
            // Checked separately from the network info, so it clears checkPending and marks the
            // monitor disconnected even when no NetworkInfo extra is present.
            if (intent.getExtras().getBoolean(
                    ConnectivityManager.EXTRA_NO_CONNECTIVITY,
                    false)) {
                owner.checkPending = false;
                owner.disconnected = true;
                owner.connected = false;
            }
        }
    }
}
