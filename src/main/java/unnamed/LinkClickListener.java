package unnamed;

import android.os.AsyncTask;
import android.os.Handler;

/**
 * Asks the backend for the client's country: 5001 with the reply text (a country code such
 * as "US"), 5002 when the request fails.
 */
public final class LinkClickListener extends AsyncTask<Void, Void, String> {

	private final Handler handler;
	private final String url;

	public LinkClickListener(Handler handler, String url) {
		this.handler = handler;
		this.url = url;
	}

	@Override
	protected String doInBackground(Void... params) {
		return AdUtils.httpGet(url);
	}

	@Override
	protected void onPostExecute(String reply) {
		if (reply == null) {
			handler.sendEmptyMessage(5002);
		} else {
			handler.sendMessage(handler.obtainMessage(5001, reply));
		}
	}
}
