/*
 * Holds a friend's display name and avatar view for the friends map, and has a static helper that
 * opens UpdateStatusActivity.
 */
package com.zenberen.FB;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.zenberen.UpdateStatusActivity;

public final class FriendEntry {
	
	public String mName;
	public ImageView avatar;
	
	public FriendEntry(String mName, ImageView avatar) {
		this.mName = mName;
		this.avatar = avatar;
	}
	
	public FriendEntry() { }

	public static void launchStatusScreen(Context c) {
		if (UpdateStatusActivity.showing) {
			UpdateStatusActivity.finishAll();
		}
		
		final Intent intent = new Intent(c,UpdateStatusActivity.class);
					intent.putExtra("is_start_IntercisialActivity", true);
					// NEW_TASK is needed when the context is not an Activity, such as a service.
					// Any status screen already showing was closed above.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					c.startActivity(intent);
	}

}
