package com.zenberen;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * Opens the system search as soon as it is created. The dismiss and cancel listeners let the
 * search close be reported.
 */
public class GoogleSearchIntentActivity extends Activity {

    boolean bound;
    Messenger messenger = null;
    ServiceConnection serviceConnection = new SearchServiceConnection(this);

    /**
     * Sends what=3 only while bound. A RemoteException means the service is gone, and it is
     * ignored.
     */
    public final void notifyService() {
        if (bound) {
            Message msg = Message.obtain(null, 0x3, 0, 0);
            try {
                messenger.send(msg);
            } catch (RemoteException e) {
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        SearchManager manager  = (SearchManager) getSystemService(SEARCH_SERVICE);
        manager.setOnDismissListener(new SearchDismissListener(this));
        manager.setOnCancelListener(new SearchCancelListener(this));
        onSearchRequested();
    }

}
