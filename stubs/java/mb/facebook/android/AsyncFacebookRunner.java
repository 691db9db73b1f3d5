// Stand-in for the Facebook Android SDK (sign-in service): not the real SDK. Runs the stand-in's
// HTTP requests on a background thread and hands the response text to the listener.
package mb.facebook.android;

import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class AsyncFacebookRunner
{
	private final Facebook facebook;

	public interface RequestListener
	{
		void onComplete(String response, Object state);

		void onIOException(IOException e, Object state);

		void onFileNotFoundException(FileNotFoundException e, Object state);

		void onMalformedURLException(MalformedURLException e, Object state);
	}

	public AsyncFacebookRunner(Facebook facebook)
	{
		this.facebook = facebook;
	}

	/**
	 * REST form: params carry "method" (fql.query, fql.multiquery ...); sent to "method/<name>".
	 */
	public void request(Bundle params, RequestListener listener)
	{
		Bundle rest = new Bundle(params);
		String method = rest.getString("method");
		rest.remove("method");
		// The Facebook Android SDK sends this REST form with GET; this stub always uses POST.
		request("method/" + method, rest, "POST", listener, null);
	}

	/**
	 * Graph form: graphPath such as "me/feed", with "GET" or "POST".
	 */
	public void request(final String graphPath, final Bundle params, final String httpMethod,
			final RequestListener listener, final Object state)
	{
		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					listener.onComplete(facebook.request(graphPath, params, httpMethod), state);
				}
				catch (FileNotFoundException e)
				{
					listener.onFileNotFoundException(e, state);
				}
				catch (MalformedURLException e)
				{
					listener.onMalformedURLException(e, state);
				}
				catch (IOException e)
				{
					listener.onIOException(e, state);
				}
			}
		}.start();
	}
}
