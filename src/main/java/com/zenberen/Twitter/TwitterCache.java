/*
 * Singleton store of the Twitter data the app displays: a timeline and a direct-message list of
 * FeedItem objects, plus avatars keyed by user id. cacheFriendAvatars fills the avatar table after
 * sign-in. updateTimeline and updateDirectMessages each build a new TreeMap keyed by list position
 * and download any avatar missing from the table. Each then swaps its map in under its own lock,
 * so readers that take timelineLock or messagesLock see a complete map.
 */
package com.zenberen.Twitter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import twitter4j.DirectMessage;
import twitter4j.MediaEntity;
import twitter4j.ResponseList;
import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.URLEntity;
import twitter4j.User;
import twitter4j.util.TimeSpanConverter;

import unnamed.FeedItem;

public final class TwitterCache
{

	private static final TwitterCache	instance			= new TwitterCache();

	public static Object				timelineLock		= new Object();
	public static Object				messagesLock		= new Object();

	/**
	 * A TreeMap with Integer keys iterates in the order of the source list.
	 */
	public Map							timeline			= new TreeMap();
	/**
	 * Hashtable methods are synchronized. Only cacheFriendAvatars adds to this table, so avatars
	 * downloaded on a miss elsewhere are not kept.
	 */
	private Hashtable<Long, Bitmap>		avatarCache			= new Hashtable<Long, Bitmap>();

	public Map							directMessages		= new TreeMap();

	public static TwitterCache getInstance()
	{
		return instance;
	}

	public final void cacheFriendAvatars(Twitter twitter)
	{
				long[] ids = null;
				try
				{
					// Only the first cursor page is requested and the returned cursor is not
					// followed, so just that page of friend ids is cached.
					ids = twitter.getFriendsIDs(-1L).getIDs();
				}
				catch (IllegalStateException e)
				{
				}
				catch (TwitterException e) { }
				// If the id request threw, no lookup is made and the table stays unchanged.
				if (ids == null) return;

				try
				{
					ResponseList<User> users = twitter.lookupUsers(ids);
					for (int i = 0; i < users.size(); i++)
					{
						// Each friend's profile image is downloaded one at a time on the calling
						// thread.
						Bitmap profileIcon = downloadBitmap(users.get(i)
								.getProfileImageURL());

						this.avatarCache.put(users.get(i).getId(),
								profileIcon);
					}
				}
				catch (TwitterException e)
				{
				}
	}
	
	private void addDirectMessage(int i, List<DirectMessage> messages, Map items)
	{
		String name = messages.get(i).getSenderScreenName();
		String text = messages.get(i).getText();
		String timestamp = new TimeSpanConverter()
				.toTimeSpanString(messages.get(i).getCreatedAt());

		Bitmap avatar;

		// A sender missing from the table gets the avatar downloaded again each time, and it is
		// not stored.
		if (this.avatarCache.containsKey(messages.get(i)
				.getSenderId())) { 
			avatar = this.avatarCache.get(messages
					.get(i).getSenderId()); 
		} else {
			avatar = downloadBitmap(messages.get(i).getSender()
					.getProfileImageURL());
		}

		FeedItem item = new FeedItem(name, text, timestamp,
															  	   messages.get(i).getCreatedAt(),
															  	   null, 
															  	   avatar,
															  	   null);

		items.put(i, item);
	}

	public final void updateDirectMessages(List<DirectMessage> messages)
	{
		Map items = new TreeMap();

		for (int i = 0; i < messages.size(); i++)
		{
			// Only the first message in a run from the same sender is kept, under its original
			// index. For example, senders A, A, B, A give keys 0, 2 and 3.
			if (i == 0)
			{		
				addDirectMessage(i, messages, items);
			} else if (messages.get(i).getSenderId() != messages
					.get(i - 1).getSenderId()) {
				addDirectMessage(i, messages, items);
			}
		}

		synchronized (messagesLock)
		{
			directMessages.clear();
			directMessages = items;
		}

	}
	
	public final void updateTimeline(List<Status> timelineStatuses)
	{
		Map items = new TreeMap();

		for (int i = 0; i < timelineStatuses.size(); i++)
		{
			String name = timelineStatuses.get(i).getUser().getName();
			String text = timelineStatuses.get(i).getText();
			String timestamp = new TimeSpanConverter()
					.toTimeSpanString(timelineStatuses.get(i).getCreatedAt());

			Bitmap avatar;

			if (this.avatarCache.containsKey(timelineStatuses.get(i)
					.getUser().getId()))
			{
				avatar = this.avatarCache.get(timelineStatuses
						.get(i).getUser().getId());
			}
			else
			{
				avatar = downloadBitmap(timelineStatuses.get(i).getUser()
						.getProfileImageURL());
			}
			
			MediaEntity[] mediaEntities = timelineStatuses.get(i).getMediaEntities();
			ArrayList<String> mediaUrls = new ArrayList<String>();
            // The expanded URLs of attached media and of links go into separate lists on the item.
            // Direct messages pass null for both.
            if(mediaEntities.length > 0) {            
                for(int j = 0; j < mediaEntities.length; j++) {
                	
                	mediaUrls.add(mediaEntities[j].getExpandedURL());
                }
            }
            
            URLEntity[] urlEntities = timelineStatuses.get(i).getURLEntities();
			ArrayList<String> linkUrls = new ArrayList<String>();
            if(urlEntities.length > 0) {            
                for(int j = 0; j < urlEntities.length; j++) {
                	
                	linkUrls.add(urlEntities[j].getExpandedURL());
                }
            }
            
			FeedItem item = new FeedItem(name, text, timestamp,
															  timelineStatuses.get(i).getCreatedAt(),
															  linkUrls, 
															  avatar,
															  mediaUrls);

			items.put(i, item);
		}

		synchronized (TwitterCache.timelineLock)
		{
			timeline.clear();
			timeline = items;
		}
	}


	/**
	 * Returns null when the connection throws IOException. decodeStream can also return null for
	 * data it cannot decode.
	 */
	private static Bitmap downloadBitmap(String url)
	{
		Bitmap bitmap = null;
		try
		{
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			con.setDoInput(true);
			con.connect();
			bitmap = BitmapFactory.decodeStream(con.getInputStream());
		}
		catch (IOException e)
		{
		}
		return bitmap;
	}
	
}
