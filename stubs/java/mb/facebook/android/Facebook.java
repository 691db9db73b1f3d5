// Stand-in for the Facebook Android SDK (sign-in service): not the real SDK. Login grants a local
// session token; Graph and REST requests go over HTTP to baseUrl, which a run points at a local server.
package mb.facebook.android;

import android.app.Activity;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

public class Facebook
{
	/** Base of every request (ends with '/'): Graph paths and "method/<name>" for the REST form. */
	public static String baseUrl = "http://127.0.0.1:8081/facebook/";

	/** Lifetime of a granted token, in milliseconds (60 days). */
	static final long TOKEN_LIFETIME = 60L * 24 * 3600 * 1000;

	private final String appId;
	private String accessToken;
	private long accessExpires;

	public interface DialogListener
	{
		void onComplete(Bundle values);
	}

	public Facebook(String appId)
	{
		this.appId = appId;
	}

	public boolean isSessionValid()
	{
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	/**
	 * Signs in at once: the stand-in shows no dialog and grants a new session token for this app.
	 */
	public void authorize(Activity activity, String[] permissions, DialogListener listener)
	{
		setAccessToken(appId + "|" + UUID.randomUUID().toString());
		setAccessExpires(System.currentTimeMillis() + TOKEN_LIFETIME);
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		values.putString("expires_in", String.valueOf(TOKEN_LIFETIME / 1000));
		listener.onComplete(values);
	}

	public String getAccessToken()
	{
		return accessToken;
	}

	public void setAccessToken(String token)
	{
		accessToken = token;
	}

	public long getAccessExpires()
	{
		return accessExpires;
	}

	public void setAccessExpires(long time)
	{
		accessExpires = time;
	}

	/**
	 * Sends the parameters, with the session token, form-encoded to baseUrl + path and returns the
	 * response body as it came.
	 */
	String request(String path, Bundle params, String httpMethod) throws IOException
	{
		StringBuilder query = new StringBuilder();
		Bundle all = new Bundle(params);
		all.putString("format", "json");
		if (accessToken != null)
		{
			all.putString("access_token", accessToken);
		}
		for (String key : all.keySet())
		{
			String value = all.getString(key);
			if (value == null)
			{
				continue;
			}
			if (query.length() > 0)
			{
				query.append('&');
			}
			query.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
		}
		boolean post = "POST".equals(httpMethod);
		HttpURLConnection con = (HttpURLConnection) new URL(baseUrl + path + (post ? "" : "?" + query)).openConnection();
		con.setRequestMethod(post ? "POST" : "GET");
		if (post)
		{
			con.setDoOutput(true);
			// The Facebook Android SDK posts multipart/form-data; this stub sends the fields
			// URL-encoded instead.
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = con.getOutputStream();
			out.write(query.toString().getBytes("UTF-8"));
			out.close();
		}
		// An HTTP error status makes getInputStream throw here, so the caller gets an IOException;
		// the Facebook Android SDK instead reads the error stream and returns that body.
		InputStream in = con.getInputStream();
		try
		{
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0)
			{
				body.write(buf, 0, n);
			}
			return body.toString("UTF-8");
		}
		finally
		{
			in.close();
			con.disconnect();
		}
	}
}
