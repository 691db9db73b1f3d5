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

/**
 * Process-wide cache of timeline, direct messages and avatars. Read timeline and directMessages
 * under timelineLock and messagesLock.
 */
public final class TwitterCache
{

	private static final TwitterCache	instance			= new TwitterCache();

	public static Object				timelineLock		= new Object();
	public static Object				messagesLock		= new Object();

	public Map							timeline			= new TreeMap();
	private Hashtable					avatarCache			= new Hashtable();

	public Map							directMessages		= new TreeMap();

	public static TwitterCache getInstance()
	{
		return instance;
	}

	public final void cacheFriendAvatars(Twitter paramTwitter)
	{
				long[] ids = null;
				try
				{
					// Cursor -1 requests the first page, so only that page of friend ids is used.
					ids = paramTwitter.getFriendsIDs(-1L).getIDs();
				}
				catch (IllegalStateException localIllegalStateException)
				{
				}
				catch (TwitterException e1) { }
				if (ids == null) return;

				try
				{
					// A TwitterException stops the loop. Avatars stored before it stay cached.
					ResponseList users = paramTwitter.lookupUsers(ids);
					for (int i = 0; i < users.size(); i++)
					{
						Bitmap profileIcon = downloadBitmap(((User) users.get(i))
								.getProfileImageURL());

						this.avatarCache.put(Long.valueOf(((User) users.get(i)).getId()),
								profileIcon);
					}
				}
				catch (TwitterException localTwitterException2)
				{
				}
	}
	
	/**
	 * Builds the item for message i and stores it under key i, so keys keep list positions and can
	 * have gaps.
	 */
	private void addDirectMessage(int i, List messages, Map temp)
	{
		String name = ((DirectMessage) messages.get(i)).getSenderScreenName();
		String text = ((DirectMessage) messages.get(i)).getText();
		String timestamp = new TimeSpanConverter()
				.toTimeSpanString(((DirectMessage) messages.get(i)).getCreatedAt());

		Bitmap bit;

		// A cached avatar is used when present. Otherwise it is downloaded every time and not
		// cached.
		if (this.avatarCache.containsKey(Long.valueOf(((DirectMessage) messages.get(i))
				.getSenderId()))) { 
			bit = (Bitmap) this.avatarCache.get(Long.valueOf(((DirectMessage) messages
					.get(i)).getSenderId())); 
		} else {
			bit = downloadBitmap(((DirectMessage) messages.get(i)).getSender()
					.getProfileImageURL());
		}

		FeedItem it = new FeedItem(name, text, timestamp,
															  	   ((DirectMessage) messages.get(i)).getCreatedAt(),
															  	   null, 
															  	   bit,
															  	   null);

		long headTweetId = ((DirectMessage) messages.get(i)).getId();
	
		temp.put(Integer.valueOf(i), it);
	}

	/**
	 * Only the first message of each run from one sender is kept. For example, senders A, A, B, A
	 * give keys 0, 2 and 3.
	 */
	public final void updateDirectMessages(List messages)
	{
		Map temp = new TreeMap();

		for (int i = 0; i < messages.size(); i++)
		{
			if (i == 0)
			{		
				addDirectMessage(i, messages, temp);
			} else if (((DirectMessage) messages.get(i)).getSenderId() != ((DirectMessage) messages
					.get(i - 1)).getSenderId()) {
				addDirectMessage(i, messages, temp);
			}
		}

		// The table is built outside the lock, so the lock is held only for the swap. clear() also
		// empties the old table for anyone still holding it.
		synchronized (messagesLock)
		{
			directMessages.clear();
			directMessages = temp;
		}

	}
	
	/**
	 * One item per status, keyed by list index. Link URLs are passed fifth and media URLs last.
	 */
	public final void updateTimeline(List timelineStatuses)
	{
		Map temp = new TreeMap();

		for (int i = 0; i < timelineStatuses.size(); i++)
		{
			String name = ((Status) timelineStatuses.get(i)).getUser().getName();
			String text = ((Status) timelineStatuses.get(i)).getText();
			String timestamp = new TimeSpanConverter()
					.toTimeSpanString(((Status) timelineStatuses.get(i)).getCreatedAt());

			Bitmap bit;

			if (this.avatarCache.containsKey(Long.valueOf(((Status) timelineStatuses.get(i))
					.getUser().getId())))
			{
				bit = (Bitmap) this.avatarCache.get(Long.valueOf(((Status) timelineStatuses
						.get(i)).getUser().getId()));
			}
			else
			{
				bit = downloadBitmap(((Status) timelineStatuses.get(i)).getUser()
						.getProfileImageURL());
			}
			
			MediaEntity[] m_entity = ((Status) timelineStatuses.get(i)).getMediaEntities();
			ArrayList<String> urls1 = new ArrayList<String>();
            if(m_entity.length > 0) {            
                for(int j = 0; j < m_entity.length; j++) {
                	
                	urls1.add(m_entity[j].getExpandedURL());
                }
            }
            
            URLEntity[] urls_entity = ((Status) timelineStatuses.get(i)).getURLEntities();
			ArrayList<String> urls2 = new ArrayList<String>();
            if(urls_entity.length > 0) {            
                for(int j = 0; j < urls_entity.length; j++) {
                	
                	urls2.add(urls_entity[j].getExpandedURL());
                }
            }
            
			FeedItem it = new FeedItem(name, text, timestamp,
															  ((Status) timelineStatuses.get(i)).getCreatedAt(),
															  urls2, 
															  bit,
															  urls1);

			temp.put(Integer.valueOf(i), it);
		}

		// Same swap as for direct messages: built unlocked, replaced under the lock.
		synchronized (TwitterCache.timelineLock)
		{
			timeline.clear();
			timeline = temp;
		}
	}


	/**
	 * Returns null when the connection fails or the data is not a decodable image.
	 */
	private static Bitmap downloadBitmap(String url)
	{
		Bitmap bitmap = null;
		try
		{
			URL u = new URL(url);
			HttpURLConnection con = (HttpURLConnection) u.openConnection();
			con.setDoInput(true);
			con.connect();
			bitmap = BitmapFactory.decodeStream(con.getInputStream());
		}
		catch (IOException localIOException)
		{
		}
		return bitmap;
	}
	
}
