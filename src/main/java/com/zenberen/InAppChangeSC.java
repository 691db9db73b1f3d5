package com.zenberen;

import android.app.Activity;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Map;

public class InAppChangeSC extends Activity {

	ServiceConnection serviceConnection;
	Messenger messenger = null;
	boolean bound;

	/**
	 * The service connection is built in the constructor, so it exists before onCreate.
	 */
	public InAppChangeSC() {
		new CollectionsHolder();
		serviceConnection = new InAppChangeServiceConnection(this);
	}
	
	/**
	 * Sends what=1 only while bound. A RemoteException is ignored.
	 */
	public final void notifyService() {
		if (bound) {
			Message msg = Message.obtain(null, 0x1, 0, 0);
			try {
				messenger.send(msg);
			} catch (RemoteException e) {
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String[] colors = { "Red", "Green", "Blue", "Pink", "Gray" };
		Map<Integer, WidgetConfig> map = new HashMap<Integer, WidgetConfig>();
		Bundle extras = getIntent().getExtras();
		// A MATRIX_MAP extra replaces the empty map. Without it the map stays empty.
		if (extras != null && extras.containsKey("MATRIX_MAP"))
			map = extras.getParcelable("MATRIX_MAP");
		
		// This must come before any content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Pins the window to the top and fills the screen on both axes.
		params.gravity = Gravity.TOP;
		params.width = ViewGroup.LayoutParams.FILL_PARENT;
		params.height = ViewGroup.LayoutParams.FILL_PARENT;
		getWindow().setAttributes(params);

		if (map.containsKey(0))
			colors[0] = map.get(0).label;

	}

}
