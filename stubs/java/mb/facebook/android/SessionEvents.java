// Stand-in for the Facebook Android SDK (sign-in service): not the real SDK. Passes login results
// on to the registered listeners.
package mb.facebook.android;

import java.util.ArrayList;
import java.util.List;

public class SessionEvents
{
	private static final List<AuthListener> authListeners = new ArrayList<AuthListener>();

	public interface AuthListener
	{
		void onAuthSucceed();

		void onAuthFail(String error);
	}

	public interface LogoutListener
	{
		void onLogoutBegin();

		void onLogoutFinish();
	}

	public static synchronized void addAuthListener(AuthListener listener)
	{
		authListeners.add(listener);
	}

	public static synchronized void removeAuthListener(AuthListener listener)
	{
		authListeners.remove(listener);
	}

	public static void onLoginSuccess()
	{
		for (AuthListener listener : snapshot())
		{
			listener.onAuthSucceed();
		}
	}

	private static synchronized List<AuthListener> snapshot()
	{
		return new ArrayList<AuthListener>(authListeners);
	}
}
