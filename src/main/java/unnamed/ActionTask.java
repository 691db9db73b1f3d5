/*
 * Carries one grid edit or an upload request. The constructors set the action and the fields it
 * needs, and doInBackground dispatches on the action string to the matching Analytics store call
 * or to upload.
 */
package unnamed;

import android.os.AsyncTask;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Applies one grid change to the icon store off the main thread ("add", "move", "delete"),
 * or uploads the store to the backend ("performBackEndUpdate").
 */
public final class ActionTask extends AsyncTask<String, Void, Void> {

	private final Analytics store;
	private final String action;
	private int x;
	private int y;
	private String iconUrl;
	private int id = -1;
	private String label;
	private int slot;

	public ActionTask(Analytics store, String action) {
		this.store = store;
		this.action = action;
	}

	/**
	 * These fields are enough for move and delete; add needs the full constructor for iconUrl and
	 * id.
	 */
	public ActionTask(Analytics store, String action, int x, int y, String label, int slot) {
		this(store, action);
		this.x = x;
		this.y = y;
		this.label = label;
		this.slot = slot;
	}

	public ActionTask(Analytics store, String action, int x, int y, String iconUrl, int id, String label, int slot) {
		this(store, action, x, y, label, slot);
		this.iconUrl = iconUrl;
		this.id = id;
	}

	@Override
	protected Void doInBackground(String... params) {
		// Any other action string does nothing, and the arguments passed to execute are never
		// read.
		if ("add".equals(action)) {
			store.addEntry(x, y, iconUrl, id, label, slot, -1);
		} else if ("move".equals(action)) {
			store.moveEntry(label, x, y, slot);
		} else if ("delete".equals(action)) {
			store.deleteEntry(label, slot);
		} else if ("performBackEndUpdate".equals(action)) {
			upload();
		}
		return null;
	}

	private void upload() {
		HttpURLConnection con = null;
		try {
			// The JSON body is encoded before the connection opens, so a failure at this point
			// opens nothing.
			byte[] body = store.toJson().getBytes("UTF-8");
			// substring(1) drops the first character of commonParams, so the parameters follow the
			// '?' directly.
			con = (HttpURLConnection) new URL(RequestUrls.baseUrl + "app/icons?"
					+ RequestUrls.commonParams(store.getContext()).substring(1)).openConnection();
			con.setConnectTimeout(15000);
			con.setReadTimeout(15000);
			con.setDoOutput(true);
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = con.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}
			// Reading the status makes the request complete. Its value is not checked and every
			// exception is swallowed, so the caller gets no result either way.
			con.getResponseCode();
		} catch (Exception e) {
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}
}
