package standin;

import java.io.IOException;

/** Part of the local stand-in server: the Facebook data behind the mb.facebook.android stand-in: profile, friends, feed, notifications, posted statuses. Served under /facebook/. */
public final class FacebookApi {

	FacebookApi(LocalServer server) {
		server.route("facebook", this::handle);
	}

	private LocalServer.Reply handle(LocalServer.Request request) throws IOException {
		return null;
	}
}
