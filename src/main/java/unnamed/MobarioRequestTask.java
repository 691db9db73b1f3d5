package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import com.zenberen.InAppService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Sends one request to the backend in the background: an event (response ignored), a
 * Facebook profile upload, or an install registration, whose reply carries the user id
 * that is kept in mobariouid.txt and the preferences.
 */
public final class MobarioRequestTask extends AsyncTask<Void, Void, String> {

	private final Context context;
	private final EventType type;
	private final String url;
	private final String body;

	private MobarioRequestTask(Context c, EventType type, String url, String body) {
		this.context = c == null ? null : c.getApplicationContext();
		this.type = type;
		this.url = url;
		this.body = body;
	}

	/** Install registration; uuidOrStatus is the device uuid or the status code of a secondary install. */
	public MobarioRequestTask(Context c, EventType type, String uuidOrStatus, int appId, int userId, int subId) {
		this(c, type, RequestUrls.baseUrl + "app/addinstall",
				"uuid=" + RequestUrls.encode(uuidOrStatus) + "&app_id=" + appId + "&sub_id=" + subId
						+ "&user_id=" + userId + "&package=" + RequestUrls.encode(c.getPackageName()));
	}

	/** Upload of the signed-in Facebook user's profile. */
	public MobarioRequestTask(InAppService service, JSONObject profile) {
		this(service, null, RequestUrls.baseUrl + "app/userinfo?" + RequestUrls.commonParams(service).substring(1),
				profile.toString());
	}

	public static void sendEvent(Context c, int category, int eventId) {
		sendEvent(RequestUrls.baseUrl + "app/event?category=" + category + "&event=" + eventId
				+ RequestUrls.commonParams(c));
	}

	public static void sendClickEvent(Context c, int eventId, String value) {
		sendEvent(RequestUrls.baseUrl + "app/event?category=0&event=" + eventId + "&value="
				+ RequestUrls.encode(value) + RequestUrls.commonParams(c));
	}

	/** GETs the URL in the background and ignores the reply. */
	public static void sendEvent(String url) {
		new MobarioRequestTask(null, null, url, null).execute();
	}

	public static void addInstall(Context c, String deviceUuid, int appId, int subId, boolean fromService) {
		AdUtils.savePrefBoolean(c, "AddInstall_isStarted_PostData", true);
		new MobarioRequestTask(c, EventType.TYPE_ADD_INSTALL, deviceUuid, appId, 0, subId).execute();
	}

	@Override
	protected String doInBackground(Void... params) {
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(15000);
			con.setReadTimeout(15000);
			if (body != null) {
				con.setDoOutput(true);
				con.setRequestMethod("POST");
				con.setRequestProperty("Content-Type", type == null ? "application/json; charset=utf-8"
						: "application/x-www-form-urlencoded; charset=utf-8");
				OutputStream out = con.getOutputStream();
				try {
					out.write(body.getBytes("UTF-8"));
				} finally {
					out.close();
				}
			}
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = con.getInputStream();
			try {
				return new String(AdUtils.readAll(in), "UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(String reply) {
		if (type != EventType.TYPE_ADD_INSTALL) {
			return;
		}
		if (reply == null) {
			return;
		}
		try {
			JSONObject json = new JSONObject(reply);
			long userId = json.getLong("user_id");
			if (AppConfig.dataDirPath != null) {
				AdUtils.writeStringToFile(new File(AppConfig.dataDirPath + "mobariouid.txt"), String.valueOf(userId));
			}
			AdUtils.savePrefInt(context, "mobilda_user_id", (int) userId);
			AdUtils.savePrefInt(context, "campaign_id", json.optInt("campaign_id", 0));
			InAppService.deviceId = (int) userId;
		} catch (Exception e) {
		}
	}
}
