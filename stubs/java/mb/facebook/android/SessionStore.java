// Stand-in for the Facebook Android SDK (sign-in service): not the real SDK. Keeps the session
// token and its expiry in the app's preferences.
package mb.facebook.android;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionStore
{
	private static final String PREFS = "facebook-session";

	public static boolean save(Facebook session, Context context)
	{
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
		editor.putString("access_token", session.getAccessToken());
		editor.putLong("expires_in", session.getAccessExpires());
		return editor.commit();
	}

	/**
	 * Loads the saved token into session; true when it is there and not expired.
	 */
	public static boolean restore(Facebook session, Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		session.setAccessToken(prefs.getString("access_token", null));
		session.setAccessExpires(prefs.getLong("expires_in", 0));
		return session.isSessionValid();
	}
}
