/*
 * Parses the signed-in user's profile from a Facebook query response and stores the birthday and
 * picture on the session's FbProfile. It saves the email, picture URL, gender, birthday and
 * relationship status in the service's shared preferences. It then signals ConnectionMonitor and
 * sends the raw profile JSON through a MobarioRequestTask.
 */
package com.zenberen.FB;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Message;

import mb.facebook.android.BaseRequestListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ConnectionMonitor;
import unnamed.MobarioRequestTask;

final class FbProfileListener extends BaseRequestListener
{

	private FacebookFeedManager		session;

	FbProfileListener(FacebookFeedManager session)
	{
		this.session = session;
	}

	@Override
	public final void onComplete(String response, Object state)
	{
		JSONObject json;
		try
		{
			// Only the first row of the result array is used.
			json = new JSONArray(response).getJSONObject(0);
			
			final String name = json.getString("first_name") + " " + json.getString("last_name");
			final String email = json.getString("email");
			final String facebookId = json.getString("uid");
			final Bitmap picture = FbLogin.fetchBitmap(json.getString("pic_square"));
			final String gender = json.getString("sex");
			final String relationshipStatus = json.getString("relationship_status");

			// Every key has been read by the time this assignment completes. A missing key
			// therefore throws JSONException before the profile or preferences change, although
			// the picture may already have been downloaded.
			this.session.profile.birthday = json.getString("birthday_date");
			this.session.profile.picture = picture;

			final SharedPreferences.Editor edit = FacebookFeedManager.getInstance().serviceRef.get().defaultPrefsEditor;
			edit.putString("USER_FB_MAIL", email);
			edit.putString("USER_BM_URI", json.getString("pic_square"));
			edit.putString("USER_FB_GENDER", gender);
			edit.putString("USER_FB_BIRTHDAY", this.session.profile.birthday);
			edit.putString("USER_STATUS", relationshipStatus);
			// commit writes the preferences synchronously on the calling thread.
			edit.commit();

			Message msg = Message.obtain();
			msg.what = 2;
			msg.arg1 = 7;
			ConnectionMonitor.getInstance().handler.sendMessage(msg);

			new MobarioRequestTask(session.serviceRef.get(), json).execute();

		}
		catch (JSONException e)
		{

		}
	}

}
