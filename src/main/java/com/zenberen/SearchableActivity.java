/*
 * Relays a search query to InAppService. onCreate stores the query and binds with a
 * MessengerConnection, and onConnected sends the query as message 3 and closes. onConnected needs
 * messenger to be set before it is called.
 */
package com.zenberen;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * Target of the system search (ACTION_SEARCH): binds to the running service and, once connected,
 * sends it the query (what=3, obj = the query), then closes.
 */
public class SearchableActivity extends Activity {

	Messenger messenger;
	boolean bound;
	ServiceConnection connection = new MessengerConnection(this);
	private String query;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		query = getIntent().getStringExtra(SearchManager.QUERY);
		// If binding fails, nothing can ever be sent, so the activity closes at once.
		if (!bindService(new Intent(this, InAppService.class), connection, Context.BIND_AUTO_CREATE)) {
			finish();
		}
	}

	void onConnected() {
		try {
			// A RemoteException loses the query, but the activity still finishes.
			messenger.send(Message.obtain(null, 3, query));
		} catch (RemoteException e) {
		}
		finish();
	}
}
