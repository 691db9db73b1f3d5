package standin;

import java.io.IOException;

/** Part of the local stand-in server: the Twitter API that twitter4j 3.0.6 calls: OAuth tokens, timeline, direct messages, users, status updates. Served under /twitter/. */
public final class TwitterApi {

	TwitterApi(LocalServer server) {
		server.route("twitter", this::handle);
	}

	private LocalServer.Reply handle(LocalServer.Request request) throws IOException {
		return null;
	}
}
