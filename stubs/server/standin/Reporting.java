package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Part of the local stand-in server's backend (see BackendApi): country lookup, events, config, keep-alive ping,
 * icon-store upload and profile upload; it records what it receives. A null setting makes its request fail (404).
 */
public final class Reporting {

	final LocalServer server;
	/** The country app/getclientcountry answers with. */
	public volatile String country = "US";
	/** The JSON object app/config answers with. */
	public volatile String config = "{\"refresh\":true}";
	/** What app/ping answers: its first line is the hours until the next ping. */
	public volatile String ping = "6";
	/** Every event received, as "category/id". */
	public final List<String> events = Collections.synchronizedList(new ArrayList<String>());
	/** The bodies of the icon-store uploads (app/icons) and the profile uploads (app/userinfo), in order. */
	public final List<String> iconUploads = Collections.synchronizedList(new ArrayList<String>());
	public final List<String> profiles = Collections.synchronizedList(new ArrayList<String>());

	Reporting(LocalServer server) {
		this.server = server;
	}

	LocalServer.Reply handle(LocalServer.Request request) throws IOException {
		String answer;
		if (request.path.equals("app/getclientcountry")) {
			answer = country;
		} else if (request.path.equals("app/config")) {
			return config == null ? LocalServer.Reply.notFound() : LocalServer.Reply.json(config);
		} else if (request.path.equals("app/ping")) {
			answer = ping;
		} else if (request.path.equals("app/event")) {
			events.add(request.query.get("category") + "/" + request.query.get("event"));
			answer = "OK";
		} else if (request.path.equals("app/icons") && request.method.equals("POST")) {
			iconUploads.add(request.body);
			answer = "OK";
		} else if (request.path.equals("app/userinfo") && request.method.equals("POST")) {
			profiles.add(request.body);
			answer = "OK";
		} else {
			return null;
		}
		return answer == null ? LocalServer.Reply.notFound() : LocalServer.Reply.text(answer);
	}
}
