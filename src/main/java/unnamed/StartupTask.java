package unnamed;

import android.os.AsyncTask;
import android.os.Handler;

import com.zenberen.InAppService;

import org.json.JSONException;
import org.json.JSONObject;

/** Fetches the remote configuration: 3001 with the JSONObject, 3002 when the request fails. */
public final class StartupTask extends AsyncTask<Void, Void, JSONObject> {

	private final Handler handler;

	public StartupTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected JSONObject doInBackground(Void... params) {
		String body = AdUtils.httpGet(RequestUrls.baseUrl + "app/config?app_id=" + InAppService.appId
				+ "&sub_id=" + InAppService.subId + "&device_id=" + InAppService.deviceId);
		try {
			return body == null ? null : new JSONObject(body);
		} catch (JSONException e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(JSONObject config) {
		if (config == null) {
			handler.sendEmptyMessage(3002);
		} else {
			handler.sendMessage(handler.obtainMessage(3001, config));
		}
	}
}
