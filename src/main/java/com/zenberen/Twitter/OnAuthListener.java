/*
 * Activity that receives the Twitter OAuth callback redirect. It reads the oauth_verifier query
 * parameter and hands it to an OAuthTokenTask.
 */
package com.zenberen.Twitter;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import unnamed.AppConfig;

public class OnAuthListener extends Activity
{
	static
	{
		String consumerKey = AppConfig.apiKey;
		String consumerSecret = AppConfig.apiSecret;
		new OnAuthListener();
	}

	public OnAuthListener()
	{
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Uri uri = this.getIntent().getData();
		if ((uri != null) && (uri.toString().startsWith("oauth://t4jsample")))
		{
			String oauthVerifier = uri.getQueryParameter("oauth_verifier");
			if (oauthVerifier != null)
			{
				new OAuthTokenTask(this, oauthVerifier).execute();
			}
			// The activity finishes for any matching callback URI, even one without a verifier.
			// URIs that do not match leave it open.
			finish();
		}
	}
}
