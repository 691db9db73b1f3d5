package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the local stand-in server: the news sites' RSS feeds. It keeps the items of each feed, newest first, under
 * the feed's address without "http://" (host, path and query, e.g. rss.cnn.com/rss/cnn_topstories.rss), and serves
 * them as an RSS 2.0 document under /rss/<that address>. A feed it holds no items for answers 404, as a site that
 * does not serve it.
 */
public final class RssFeeds {

	private final Map<String, List<String[]>> feeds = new HashMap<String, List<String[]>>();

	RssFeeds(LocalServer server) {
		server.route("rss", this::handle);
	}

	/** Puts an item at the top of the feed at feedUrl (the address the app has); a null field is left out. */
	public synchronized void addItem(String feedUrl, String title, String link, String description, String pubDate) {
		String key = feedUrl.replaceFirst("^http://", "");
		if (!feeds.containsKey(key)) {
			feeds.put(key, new ArrayList<String[]>());
		}
		feeds.get(key).add(0, new String[] {title, link, description, pubDate});
	}

	private synchronized LocalServer.Reply handle(LocalServer.Request request) throws IOException {
		StringBuilder key = new StringBuilder(request.path);
		for (Map.Entry<String, String> q : request.query.entrySet()) {
			key.append(key.indexOf("?") < 0 ? '?' : '&').append(q.getKey()).append('=').append(q.getValue());
		}
		List<String[]> items = feeds.get(key.toString());
		if (items == null) {
			return null;
		}
		String[] tags = {"title", "link", "description", "pubDate"};
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>");
		// The channel's title, link and description all repeat the feed's address, unlike a news
		// site's own feed, which gives the site's name, home page and a description of its own.
		xml.append("<title>").append(escape(key.toString())).append("</title><link>http://").append(escape(key.toString()))
				.append("</link><description>").append(escape(key.toString())).append("</description>\n");
		for (String[] item : items) {
			xml.append("<item>");
			for (int i = 0; i < tags.length; i++) {
				if (item[i] != null) {
					xml.append('<').append(tags[i]).append('>').append(escape(item[i])).append("</").append(tags[i]).append('>');
				}
			}
			xml.append("</item>\n");
		}
		xml.append("</channel></rss>\n");
		return new LocalServer.Reply(200, "application/rss+xml; charset=utf-8", xml.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
