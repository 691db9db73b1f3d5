/*
 * Turns a two-part Facebook friends query response into FriendEntry objects in the shared
 * FacebookFeedManager. The second result set gives id, name and pic_square for each friend. Ids
 * already in the map are skipped, so a reload only downloads pictures for new friends. After the
 * loop it stamps the update time, marks the manager loaded and sets its state to 2.
 */
package com.zenberen.FB;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import mb.facebook.android.BaseRequestListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the response from the Facebook service when friend names were
 * retrieved.
 * 
 * 
 */
public final class FbFriendsListener extends BaseRequestListener
{

	private Context	mContext;

	public FbFriendsListener(Context c)
	{
		this.mContext = c;
	}

	@Override
	public final void onComplete(String response, Object state)
	{
		final FacebookFeedManager session = FacebookFeedManager.getInstance();

		JSONArray resultArray;

		// A JSONException at any point stops the work. Entries added before it stay in the map,
		// but the update stamp, loaded flag and state are not set.
		try
		{
			resultArray = new JSONArray(response);
			final JSONObject idsResult = resultArray.getJSONObject(0);
			final int friendCount = idsResult.getJSONArray("fql_result_set").length();

			final JSONObject namesResult = resultArray.getJSONObject(1);
			final JSONArray friendsData = namesResult.getJSONArray("fql_result_set");

			for (int i = 0; i < friendsData.length(); i++)
			{
				final String key = friendsData.getJSONObject(i).getString("id");

				if (!session.friends.containsKey(key))
				{
					String name = friendsData.getJSONObject(i).getString("name");
					String thumbUrl = friendsData.getJSONObject(i).getString("pic_square");

					Bitmap thumb = FbLogin.fetchBitmap(friendsData.getJSONObject(i).getString("pic_square"));

					ImageView avatar = new ImageView(mContext);
					avatar.setImageBitmap(thumb);

					FriendEntry friendEntry = new FriendEntry(name, avatar);
					session.friends.put(friendsData.getJSONObject(i).getString("id"), friendEntry);

				}
			}

			session.setLastUpdate(Long.toString(FacebookFeedManager.currentStamp()));
			FacebookFeedManager.getInstance().loaded = true;
			FacebookFeedManager.getInstance().setState(2);
		}
		catch (JSONException e)
		{

		}
	}
}
