/*
 * Finishes Twitter sign-in on a background thread after OnAuthListener receives the callback
 * verifier. It trades the shared TwitterSession request token and the verifier for an access
 * token, then stores the verified user and saves the token and secret in the Twitter preferences.
 * Next it caches friend avatars, notifies the service, reports the event and opens the home
 * screen. With no request token it does nothing, and any exception reports a failure event
 * instead.
 */
package com.zenberen.Twitter;

import android.content.Intent;
import android.os.AsyncTask;

import com.zenberen.InAppService;
import com.zenberen.FB.FacebookFeedManager;

import twitter4j.auth.AccessToken;

import unnamed.MobarioRequestTask;

final class OAuthTokenTask extends AsyncTask
{

	private AccessToken	accessToken;
	private String		oauthVerifier;

	private OnAuthListener listener;

	@Override
	protected final Object doInBackground(Object[] args)
	{
		return exchangeToken();
	}

	public OAuthTokenTask(OnAuthListener onAuthListener, String oauthVerifier)
	{
		this.listener = onAuthListener;
		this.oauthVerifier = oauthVerifier;
		this.accessToken = null;
	}

	private Void exchangeToken()
	{
		try
		{
			if (TwitterSession.getInstance().requestToken == null)
			{
				this.accessToken = null;
			}
			else
			{
				this.accessToken = TwitterSession.getInstance().twitter.getOAuthAccessToken(
						TwitterSession.getInstance().requestToken, this.oauthVerifier);

				TwitterSession.getInstance().user = TwitterSession.getInstance().twitter.verifyCredentials();

				// The credentials are committed before the slow avatar download, so a later
				// exception still leaves them saved.
				InAppService.twitterPrefsEditor.putString(
						"oauthkey",this.accessToken.getToken());
				InAppService.twitterPrefsEditor.putString(
						"oauthsecret", this.accessToken.getTokenSecret());
				InAppService.twitterPrefsEditor.commit();
				
				TwitterCache cache = TwitterCache.getInstance();
				this.accessToken.getUserId();
				cache.cacheFriendAvatars(TwitterSession.getInstance().twitter);
				
				FacebookFeedManager.getInstance().serviceRef.get().postMessage(13, 1);
				MobarioRequestTask.sendEvent(this.listener.getApplicationContext(), 5, 44);

				Intent openHomeActivity = new Intent("android.intent.action.MAIN");
				openHomeActivity.addCategory("android.intent.category.HOME");
				this.listener.startActivity(openHomeActivity);

			}
		}
		catch (Exception e)
		{
			this.accessToken = null;
			MobarioRequestTask.sendEvent(this.listener.getApplicationContext(), 5, 45);
		}
		return null;
	}
}
