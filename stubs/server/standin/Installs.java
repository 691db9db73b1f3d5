package standin;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the local stand-in server's backend (see BackendApi): install registration (POST app/addinstall,
 * form uuid, app_id, sub_id, user_id, package): gives out a user id per device uuid and remembers it, and
 * answers {"user_id":N,"campaign_id":M}.
 */
public final class Installs {

	final LocalServer server;
	/** Device uuid to user id, in the order registered. */
	public final Map<String, Integer> users = new LinkedHashMap<String, Integer>();
	/** The campaign id given with every install. */
	public int campaignId = 1;

	Installs(LocalServer server) {
		this.server = server;
	}

	LocalServer.Reply handle(LocalServer.Request request) throws IOException {
		if (!request.path.equals("app/addinstall")) {
			return null;
		}
		Map<String, String> form = request.form();
		String uuid = form.get("uuid");
		if (uuid == null || uuid.isEmpty()) {
			return new LocalServer.Reply(400, "text/plain", "no uuid".getBytes("UTF-8"));
		}
		int userId;
		synchronized (users) {
			Integer known = users.get(uuid);
			userId = known != null ? known : 1000 + users.size() + 1;
			users.put(uuid, userId);
		}
		return LocalServer.Reply.json("{\"user_id\":" + userId + ",\"campaign_id\":" + campaignId + "}");
	}
}
