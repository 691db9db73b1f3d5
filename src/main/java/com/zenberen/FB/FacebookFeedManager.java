/*
 * Holds the single shared store of Facebook data and issues the FQL requests that fill it.
 * setContext must be called before any refresh, because the listeners reach the service and build
 * avatar views through serviceRef. Each refresh sends one fql.multiquery whose second query
 * fetches the profiles of the people named by the first. The listener parses both result sets and
 * builds the new items outside any lock. It then swaps them into feedsByKey or notificationItems
 * under that collection's own monitor and posts 5 or 6 through dataReady.
 */
package com.zenberen.FB;

import android.os.Bundle;
import android.widget.ImageView;

import com.zenberen.InAppService;

import java.lang.ref.WeakReference;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import mb.facebook.android.AsyncFacebookRunner;
import mb.facebook.android.BaseRequestListener;
import mb.facebook.android.Facebook;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import twitter4j.util.TimeSpanConverter;

/**
 * Process-wide Facebook data: the session, the user's profile, friends, news feed and
 * notifications. Requests run through asyncRunner; their listeners fill the data and tell the
 * service (message 5 for the feed, 6 for the notifications).
 */
public final class FacebookFeedManager
{
	private static final FacebookFeedManager	instance			= new FacebookFeedManager();

	/**
	 * query, multiquery and postStatus all go through asyncRunner, and FbLogin signs in with
	 * facebook, so both must be set before any of these is used.
	 */
	public static Facebook						facebook;
	public static AsyncFacebookRunner			asyncRunner;

	/**
	 * Held weakly so this process-wide singleton does not keep a stopped service reachable.
	 */
	public WeakReference<InAppService>			serviceRef;
	public boolean								loaded;
	public FbProfile							profile				= new FbProfile();

	/** Friends and other posters by user id, with FriendEntry values. */
	public Map<String, FriendEntry>				friends				= new Hashtable<String, FriendEntry>();
	/** News feed posts (Vector of FacebookPost) by stream filter, in display order. */
	public Map									feedsByKey			= new LinkedHashMap();
	public Vector								notificationItems	= new Vector();

	private String								lastUpdate;
	private int									state;

	public static FacebookFeedManager getInstance()
	{
		return instance;
	}

	public void setContext(InAppService service)
	{
		serviceRef = new WeakReference<InAppService>(service);
	}

	/**
	 * The monitor guarding the feed map (10) or the notification list (11).
	 */
	public Object lockFor(int key)
	{
		// Any key other than 11 returns the feed map, not only 10.
		return key == 11 ? notificationItems : feedsByKey;
	}

	public void setLastUpdate(String unixSeconds)
	{
		lastUpdate = unixSeconds;
	}

	public void setState(int newState)
	{
		state = newState;
	}

	public static long currentStamp()
	{
		// Integer division truncates, so the stamp is in whole seconds, the same unit as the
		// timestamps stored on posts.
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * "5 minutes ago" style text for a unix time in seconds; empty for a row that holds no item.
	 */
	public static String formatTime(String unixSeconds)
	{
		// Seconds are multiplied by 1000 because the converter takes milliseconds. Text that is
		// not a number throws NumberFormatException to the caller.
		return unixSeconds == null ? "" : new TimeSpanConverter().toTimeSpanString(Long.parseLong(unixSeconds) * 1000);
	}

	public void loadUserProfile()
	{
		query("SELECT uid, first_name, last_name, email, pic_square, sex, relationship_status, birthday_date FROM user WHERE uid = me()",
				new FbProfileListener(this));
	}

	/** Loads the friends with their names and pictures. */
	public void refreshFriends()
	{
		// #q1 refers to the first query's result, so the profiles fetched match exactly the friend
		// ids. This listener is bound to the service, not to this manager.
		multiquery("q1", "SELECT uid2 FROM friend WHERE uid1 = me()",
				"q2", "SELECT id, name, pic_square FROM profile WHERE id IN (SELECT uid2 FROM #q1)",
				new FbFriendsListener(serviceRef.get()));
	}

	/** Loads the news feed into feedsByKey. */
	public void refreshFeed()
	{
		// Capped at 20 unhidden news feed posts. The actors query resolves each post's actor_id so
		// FeedListener can show a name and a picture.
		multiquery("posts", "SELECT post_id, actor_id, message, description, created_time, permalink, likes, comments FROM stream WHERE filter_key = 'nf' AND is_hidden = 0 LIMIT 20",
				"actors", "SELECT id, name, pic_square FROM profile WHERE id IN (SELECT actor_id FROM #posts)",
				new FeedListener());
	}

	/** Loads the notifications into notificationItems. */
	public void refreshNotifications()
	{
		multiquery("notifs", "SELECT sender_id, title_text, href, created_time FROM notification WHERE recipient_id = me() AND is_hidden = 0 LIMIT 20",
				"senders", "SELECT id, name, pic_square FROM profile WHERE id IN (SELECT sender_id FROM #notifs)",
				new NotificationsListener());
	}

	/**
	 * Posts the status text typed in the status bar to the user's wall; an empty text is not sent.
	 */
	public void postStatus(String text, InAppService service)
	{
		// The request runs asynchronously and its response is discarded, so a failed post is not
		// reported back.
		if (text.length() == 0)
		{
			return;
		}
		Bundle params = new Bundle();
		params.putString("message", text);
		asyncRunner.request("me/feed", params, "POST", new IgnoreResponseListener(), null);
	}

	private static void query(String fql, BaseRequestListener listener)
	{
		Bundle params = new Bundle();
		params.putString("method", "fql.query");
		params.putString("query", fql);
		asyncRunner.request(params, listener);
	}

	private static void multiquery(String name1, String fql1, String name2, String fql2, BaseRequestListener listener)
	{
		try
		{
			Bundle params = new Bundle();
			params.putString("method", "fql.multiquery");
			// Both queries go into one JSON object keyed by name, and resultSet later uses those
			// names to find each result. If building the object throws, no request is made and the
			// listener never runs.
			params.putString("queries", new JSONObject().put(name1, fql1).put(name2, fql2).toString());
			asyncRunner.request(params, listener);
		}
		catch (JSONException e)
		{
		}
	}

	private static JSONArray resultSet(JSONArray results, String name) throws JSONException
	{
		// A name missing from the response gives an empty array. The caller's loop then runs zero
		// times, and the collection it fills ends up empty rather than keeping its old items.
		for (int i = 0; i < results.length(); i++)
		{
			if (name.equals(results.getJSONObject(i).getString("name")))
			{
				return results.getJSONObject(i).getJSONArray("fql_result_set");
			}
		}
		return new JSONArray();
	}

	/**
	 * The known entry for a user id, or a new one made from the profile rows and kept.
	 */
	private FriendEntry personFor(String id, JSONArray profiles) throws JSONException
	{
		// Entries are cached in friends and never refreshed here, so a name or picture fetched
		// once is reused for every later post or notification from the same id.
		FriendEntry person = friends.get(id);
		if (person == null)
		{
			// "Facebook" is a placeholder name. If no profile row matches, the entry keeps it
			// along with an empty image view, and it is still cached.
			person = new FriendEntry("Facebook", new ImageView(serviceRef.get()));
			for (int i = 0; i < profiles.length(); i++)
			{
				if (id.equals(profiles.getJSONObject(i).getString("id")))
				{
					person.mName = profiles.getJSONObject(i).getString("name");
					// fetchBitmap is a blocking download made on the listener's thread; a null
					// bitmap leaves the view empty.
					person.avatar.setImageBitmap(FbLogin.fetchBitmap(profiles.getJSONObject(i).getString("pic_square")));
				}
			}
			friends.put(id, person);
		}
		return person;
	}

	/** The first non-empty text, or a blank: the rows need at least one character. */
	private static String text(String first, String second)
	{
		// A message of "" with a description of "Hi" gives "Hi", and two empty values give " ".
		// With "0" as the second argument, an empty permalink becomes "0", the no-link marker.
		return first.length() > 0 ? first : second.length() > 0 ? second : " ";
	}

	/** The "count" of a likes or comments column as text, "0" when there is none. */
	private static String count(JSONObject column)
	{
		// A column that has no count key also gives "0".
		return column == null ? "0" : column.optString("count", "0");
	}

	private void dataReady(int what)
	{
		// fbAwaitingData is cleared before the message is posted, so the wait already reads as
		// over when the message is handled.
		InAppService service = serviceRef.get();
		service.fbAwaitingData = false;
		service.postMessage(what, 0);
	}

	private final class FeedListener extends BaseRequestListener
	{
		@Override
		public void onComplete(String response, Object state)
		{
			try
			{
				JSONArray results = new JSONArray(response);
				JSONArray rows = resultSet(results, "posts");
				JSONArray actors = resultSet(results, "actors");
				// The posts go into a fresh vector so that readers holding the feed lock never see
				// a half-filled list.
				Vector posts = new Vector();
				for (int i = 0; i < rows.length(); i++)
				{
					JSONObject row = rows.getJSONObject(i);
					FriendEntry actor = personFor(row.getString("actor_id"), actors);
					FacebookPost post = new FacebookPost();
					post.picture = actor.avatar;
					post.title = actor.mName;
					post.timestamp = row.getString("created_time");
					post.description = text(row.optString("message"), row.optString("description"));
					post.url = text(row.optString("permalink"), "0");
					// url and postUrl hold the same value, the permalink or "0".
					post.postUrl = post.url;
					post.likeCount = count(row.optJSONObject("likes"));
					post.commentCount = count(row.optJSONObject("comments"));
					posts.add(post);
				}
				synchronized (feedsByKey)
				{
					// Only the "nf" key is ever stored, so clearing first drops anything else that
					// was in the map.
					feedsByKey.clear();
					feedsByKey.put("nf", posts);
				}
				// Any JSONException, including one from a row without actor_id or created_time,
				// abandons the whole batch: the old feed stays and no message 5 is sent.
				dataReady(5);
			}
			catch (JSONException e)
			{
			}
		}
	}

	private final class NotificationsListener extends BaseRequestListener
	{
		@Override
		public void onComplete(String response, Object state)
		{
			try
			{
				JSONArray results = new JSONArray(response);
				JSONArray rows = resultSet(results, "notifs");
				JSONArray senders = resultSet(results, "senders");
				Vector items = new Vector();
				for (int i = 0; i < rows.length(); i++)
				{
					JSONObject row = rows.getJSONObject(i);
					FbUserInfo item = new FbUserInfo();
					item.avatar = personFor(row.getString("sender_id"), senders).avatar;
					// Both choices fall back to a single space, so an empty title becomes " ".
					item.message = text(row.optString("title_text"), " ");
					item.link = text(row.optString("href"), "0");
					item.timestamp = row.getString("created_time");
					items.add(item);
				}
				synchronized (notificationItems)
				{
					notificationItems.clear();
					// The list is cleared and refilled in place rather than replaced, because this
					// list object is the monitor that lockFor(11) hands out.
					notificationItems.addAll(items);
				}
				// As with the feed, a JSONException skips both the swap and message 6.
				dataReady(6);
			}
			catch (JSONException e)
			{
			}
		}
	}
}
