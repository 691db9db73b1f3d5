package standin;

import java.io.IOException;

/** Part of the local stand-in server: the news sites' RSS feeds: an RSS 2.0 document per feed path from the items it keeps. Served under /rss/. */
public final class RssFeeds {

	RssFeeds(LocalServer server) {
		server.route("rss", this::handle);
	}

	private LocalServer.Reply handle(LocalServer.Request request) throws IOException {
		return null;
	}
}
