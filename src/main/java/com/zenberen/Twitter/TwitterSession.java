/*
 * Keeps one lazily built Twitter client that points at baseUrl and uses the app's consumer
 * credentials. ensureConnected either restores the stored access token and sets loggedIn, or
 * fetches a request token and opens the browser sign-in. The request token is kept in requestToken
 * for the callback step. The load methods request data only once loggedIn is true.
 */
package com.zenberen.Twitter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.zenberen.InAppService;

import java.util.List;

import twitter4j.DirectMessage;
import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

import unnamed.AppConfig;

/**
 * The one Twitter connection: the client with the app's consumer key, the request token kept
 * between the browser hop and the OAuth callback, and the user's stored access token.
 */
public final class TwitterSession
{
	/** Base of the Twitter API and OAuth addresses (ends with '/'); a run points it at its own server. */
	public static String			baseUrl		= "http://127.0.0.1:8082/twitter/";

	private static final String		CALLBACK	= "oauth://t4jsample";

	private static TwitterSession	instance;

	public Twitter					twitter;
	public RequestToken				requestToken;
	public User						user;
	public String					consumerKey;
	public boolean					loggedIn;

	private TwitterSession()
	{
		// baseUrl is read here and in ensureConnected. Changing it after the first getInstance
		// leaves the client's API and token endpoints on the old value, while the sign-in page
		// uses the new one.
		ConfigurationBuilder cb = new ConfigurationBuilder();
		cb.setRestBaseURL(baseUrl + "1.1/");
		cb.setOAuthRequestTokenURL(baseUrl + "oauth/request_token");
		cb.setOAuthAuthorizationURL(baseUrl + "oauth/authorize");
		cb.setOAuthAccessTokenURL(baseUrl + "oauth/access_token");
		cb.setOAuthAuthenticationURL(baseUrl + "oauth/authenticate");
		twitter = new TwitterFactory(cb.build()).getInstance();
		twitter.setOAuthConsumer(AppConfig.apiKey, AppConfig.apiSecret);
		consumerKey = AppConfig.apiKey;
	}

	/**
	 * Synchronized so that concurrent first calls build only one client.
	 */
	public static synchronized TwitterSession getInstance()
	{
		if (instance == null)
		{
			instance = new TwitterSession();
		}
		return instance;
	}

	/**
	 * Uses the access token stored in "TwitterPref"; without one it asks for a request token and
	 * opens the sign-in page, which calls back to oauth://t4jsample.
	 */
	public void ensureConnected(Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences("TwitterPref", Context.MODE_PRIVATE);
		String key = prefs.getString("oauthkey", null);
		String secret = prefs.getString("oauthsecret", null);
		// Both key and secret are needed; if only one is stored, the sign-in flow starts again.
		if (key != null && secret != null)
		{
			twitter.setOAuthAccessToken(new AccessToken(key, secret));
			loggedIn = true;
		}
		else
		{
			try
			{
				// This is a blocking network call on the caller's thread. A TwitterException
				// leaves requestToken unchanged and opens no page.
				requestToken = twitter.getOAuthRequestToken(CALLBACK);
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(baseUrl + "oauth/authenticate?oauth_token=" + requestToken.getToken()));
				// NEW_TASK lets a context that is not an activity, such as the service, start the
				// browser.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
			catch (TwitterException e)
			{
			}
		}
	}

	/** The home timeline, or null when not signed in or on failure. */
	public List<Status> loadTimeline(InAppService service)
	{
		try
		{
			// When loggedIn is false nothing is requested, so a null result means either not
			// signed in or a failure, and callers cannot tell which.
			return loggedIn ? twitter.getHomeTimeline() : null;
		}
		catch (TwitterException e)
		{
			return null;
		}
	}

	/** The direct messages, or null when not signed in or on failure. */
	public List<DirectMessage> loadDirectMessages(InAppService service)
	{
		try
		{
			return loggedIn ? twitter.getDirectMessages() : null;
		}
		catch (TwitterException e)
		{
			return null;
		}
	}
}
