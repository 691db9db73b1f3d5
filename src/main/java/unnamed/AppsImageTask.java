/*
 * Fetches the house ad image off the main thread and reports back through the Handler passed in at
 * construction. doInBackground turns any failure, a non-200 status or data that won't decode into
 * null, and onPostExecute, which runs on the main thread, maps that null to message 2.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads the house ad image: message 1 with the Bitmap, 2 when it can't be had. */
final class AppsImageTask extends AsyncTask<Void, Void, Bitmap> {

	private final Handler handler;

	AppsImageTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		HttpURLConnection con = null;
		InputStream in = null;
		try {
			con = (HttpURLConnection) new URL(new AdConfig().houseAdImageUrl).openConnection();
			// The download waits at most 15 s to connect and 30 s between reads.
			con.setConnectTimeout(15000);
			con.setReadTimeout(30000);
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			in = con.getInputStream();
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			return null;
		} finally {
			AdUtils.closeQuietly(in);
			if (con != null) {
				con.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap == null) {
			handler.sendEmptyMessage(2);
		} else {
			handler.sendMessage(handler.obtainMessage(1, bitmap));
		}
	}
}
