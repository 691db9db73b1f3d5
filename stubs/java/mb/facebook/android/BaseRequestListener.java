// Stand-in for the Facebook Android SDK (sign-in service): not the real SDK. A request listener
// whose failure callbacks do nothing, so subclasses only handle the response text.
package mb.facebook.android;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public abstract class BaseRequestListener implements AsyncFacebookRunner.RequestListener
{
	public void onIOException(IOException e, Object state)
	{
	}

	public void onFileNotFoundException(FileNotFoundException e, Object state)
	{
	}

	public void onMalformedURLException(MalformedURLException e, Object state)
	{
	}
}
