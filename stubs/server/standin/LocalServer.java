package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the servers the app talks to and that can't be had here: the SDK's backend, the news
 * sites' RSS feeds, the Facebook Graph API and the Twitter API. One HTTP server on a loopback port
 * chosen at start; each part registers its routes (BackendApi, RssFeeds, FacebookApi, TwitterApi).
 * {@link #pointAppAt()} sets the app's base-URL settings to it. Every request is recorded.
 */
public final class LocalServer {

	/** One request as the server saw it. */
	public static final class Request {
		public final String method;
		/** Path after the route's prefix, without the query. */
		public final String path;
		public final Map<String, String> query;
		public final String body;
		public final Map<String, List<String>> headers;

		Request(String method, String path, Map<String, String> query, String body, Map<String, List<String>> headers) {
			this.method = method;
			this.path = path;
			this.query = query;
			this.body = body;
			this.headers = headers;
		}

		/** The body read as a form (a=1&b=2). */
		public Map<String, String> form() {
			return parse(body);
		}
	}

	/** What a route answers. */
	public static final class Reply {
		final int status;
		final String type;
		final byte[] body;
		final Map<String, String> headers = new LinkedHashMap<String, String>();

		public Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		public static Reply text(String text) {
			return new Reply(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
		}

		public static Reply json(String json) {
			return new Reply(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
		}

		public static Reply notFound() {
			return new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}

		public Reply header(String name, String value) {
			headers.put(name, value);
			return this;
		}
	}

	public interface Route {
		Reply handle(Request request) throws IOException;
	}

	private final HttpServer http;
	/** "METHOD /path?query" of every request, in order. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	public final BackendApi backend;
	public final RssFeeds rss;
	public final FacebookApi facebook;
	public final TwitterApi twitter;

	private LocalServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		backend = new BackendApi(this);
		rss = new RssFeeds(this);
		facebook = new FacebookApi(this);
		twitter = new TwitterApi(this);
		http.start();
	}

	/** Starts a server on a free loopback port. */
	public static LocalServer start() throws IOException {
		return new LocalServer();
	}

	public void stop() {
		http.stop(0);
	}

	/** http://127.0.0.1:PORT/ */
	public String base() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	/** Points the app's base-URL settings at this server. */
	public LocalServer pointAppAt() {
		unnamed.AppConfig.imageUrl = base() + "packs/";
		unnamed.RequestUrls.baseUrl = base() + "api/";
		com.zenberen.RssFeedEntry.feedBase = base() + "rss/";
		mb.facebook.android.Facebook.baseUrl = base() + "facebook/";
		com.zenberen.Twitter.TwitterSession.baseUrl = base() + "twitter/";
		return this;
	}

	/** Requests whose "METHOD /path?query" contains the text. */
	public List<String> requestsContaining(String text) {
		List<String> found = new ArrayList<String>();
		synchronized (requests) {
			for (String r : requests) {
				if (r.contains(text)) {
					found.add(r);
				}
			}
		}
		return found;
	}

	/** Serves every path under /prefix/ with the route. */
	void route(final String prefix, final Route route) {
		http.createContext("/" + prefix + "/", exchange -> {
			try {
				String uriPath = exchange.getRequestURI().getRawPath();
				String rawQuery = exchange.getRequestURI().getRawQuery();
				String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
				requests.add(exchange.getRequestMethod() + " " + uriPath + (rawQuery == null ? "" : "?" + rawQuery)
						+ (body.isEmpty() ? "" : " " + body));
				String path = URLDecoder.decode(uriPath.substring(prefix.length() + 2), "UTF-8");
				Reply reply = route.handle(new Request(exchange.getRequestMethod(), path, parse(rawQuery), body,
						exchange.getRequestHeaders()));
				send(exchange, reply == null ? Reply.notFound() : reply);
			} catch (RuntimeException | IOException e) {
				send(exchange, new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8)));
			}
		});
	}

	private static void send(HttpExchange exchange, Reply reply) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", reply.type);
		for (Map.Entry<String, String> h : reply.headers.entrySet()) {
			exchange.getResponseHeaders().set(h.getKey(), h.getValue());
		}
		exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply.body);
		}
	}

	static Map<String, String> parse(String raw) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (raw == null || raw.isEmpty()) {
			return map;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			try {
				String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			} catch (java.io.UnsupportedEncodingException | IllegalArgumentException e) {
				map.put(pair, "");
			}
		}
		return map;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
