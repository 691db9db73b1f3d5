/*
 * Runs the Facebook sign-in. onCreate shows a loading dialog, registers FbAuthListener with
 * SessionEvents and starts authorize with the permission list. When the dialog completes, the
 * session is stored and login success is broadcast to the registered listener, and onDestroy
 * unregisters it. The static fetchBitmap downloads the avatar images that FacebookFeedManager puts
 * into its entries.
 */
package com.zenberen.FB;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.zenberen.InAppService;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Vector;

import mb.facebook.android.Facebook;
import mb.facebook.android.SessionEvents;
import mb.facebook.android.SessionStore;

/**
 * Facebook login screen. It signs in with the permissions the profile, feed, notification and
 * status requests need, saves the session and reports the result through SessionEvents.
 */
public final class FbLogin extends Activity
{
	/**
	 * Each permission matches a request made in FacebookFeedManager: email, birthday and
	 * relationships for the profile query, read_stream for the feed, manage_notifications for
	 * notifications and publish_stream for postStatus.
	 */
	private static final String[]	PERMISSIONS		= { "email", "user_birthday", "user_relationships",
			"read_stream", "manage_notifications", "publish_stream" };

	public static WeakReference<InAppService>	serviceRef;

	public static List				friends			= new Vector();
	public static List				notifications	= new Vector();
	public static List				friendRequests	= new Vector();

	ProgressDialog					progressDialog;

	private FbAuthListener			authListener;

	public static void setContext(InAppService service)
	{
		serviceRef = new WeakReference<InAppService>(service);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		progressDialog = ProgressDialog.show(this, "", "Loading...", true);
		authListener = new FbAuthListener(this);
		// The listener is registered before authorize, so the success event fired from its
		// callback cannot be missed.
		SessionEvents.addAuthListener(authListener);
		FacebookFeedManager.facebook.authorize(this, PERMISSIONS, new Facebook.DialogListener()
		{
			@Override
			public void onComplete(Bundle values)
			{
				// The session is saved before listeners are told, so it is already stored when
				// they run.
				SessionStore.save(FacebookFeedManager.facebook, FbLogin.this);
				SessionEvents.onLoginSuccess();
			}
		});
	}

	@Override
	protected void onDestroy()
	{
		// Unregistering here stops SessionEvents from holding on to a finished activity.
		SessionEvents.removeAuthListener(authListener);
		super.onDestroy();
	}

	/**
	 * Plain HTTP GET of an image; null when it can't be had or decoded. Runs on background threads.
	 */
	public static Bitmap fetchBitmap(String url)
	{
		try
		{
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = con.getInputStream();
			try
			{
				// decodeStream returns null for data that is not an image, which the caller treats
				// the same as a failed download.
				return BitmapFactory.decodeStream(new FullySkippingInputStream(in));
			}
			finally
			{
				in.close();
			}
		}
		catch (IOException e)
		{
			return null;
		}
	}
}
