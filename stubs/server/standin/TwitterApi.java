package standin;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the local stand-in server: the Twitter API (OAuth 1.0a and REST 1.1) as twitter4j 3.0.6 calls it:
 * request and access tokens, verify credentials, home timeline, direct messages, friends' ids, user lookup and
 * status updates, in the JSON twitter4j parses. It keeps users, statuses and direct messages; a posted status is on
 * the home timeline from then on. The sign-in page is a plain stand-in: oauth/authorize and oauth/authenticate
 * redirect at once to the callback the app gave with its request token, with a verifier. Signatures are not
 * checked; tokens are. Served under /twitter/.
 */
public final class TwitterApi {

	/** The signed-in account. */
	public final JSONObject account;
	/** While set, friends/ids answers as over the rate limit. */
	public volatile boolean friendsDown;

	private final LocalServer server;
	private final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	private final List<JSONObject> statuses = new ArrayList<JSONObject>();
	private final List<JSONObject> messages = new ArrayList<JSONObject>();
	/** request token -> {secret, callback, verifier} */
	private final Map<String, String[]> requestTokens = new HashMap<String, String[]>();
	private final Map<String, String> accessTokens = new HashMap<String, String>();
	private long nextId = 1000;

	TwitterApi(LocalServer server) {
		this.server = server;
		account = user("you");
		server.route("twitter", this::handle);
	}

	/** Adds a status by the user with that screen name (created if new); URLs in the text become its links. */
	public synchronized void addStatus(String screenName, String text, Date createdAt) {
		JSONObject urls = new JSONObject();
		try {
			JSONArray list = new JSONArray();
			Matcher m = Pattern.compile("https?://\\S+").matcher(text);
			while (m.find()) {
				// The URL is given as written in url, expanded_url and display_url alike, whereas
				// Twitter wraps each link in a shortened t.co url and trims display_url.
				list.put(new JSONObject().put("url", m.group()).put("expanded_url", m.group()).put("display_url", m.group())
						.put("indices", new JSONArray().put(m.start()).put(m.end())));
			}
			urls.put("urls", list).put("media", new JSONArray()).put("hashtags", new JSONArray())
					.put("user_mentions", new JSONArray());
			statuses.add(new JSONObject().put("id", nextId++).put("text", text).put("created_at", date(createdAt))
					.put("user", user(screenName)).put("entities", urls));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Adds a direct message to the signed-in account from the user with that screen name. */
	public synchronized void addMessage(String senderScreenName, String text, Date createdAt) {
		JSONObject sender = user(senderScreenName);
		try {
			messages.add(new JSONObject().put("id", nextId++).put("text", text).put("created_at", date(createdAt))
					.put("sender_id", sender.getLong("id")).put("sender_screen_name", senderScreenName)
					.put("sender", sender).put("recipient_id", account.getLong("id"))
					.put("recipient_screen_name", account.getString("screen_name")).put("recipient", account));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private synchronized LocalServer.Reply handle(LocalServer.Request request) throws IOException {
		try {
			Map<String, String> oauth = oauthParams(request);
			if (request.path.equals("oauth/request_token")) {
				String token = "rt" + nextId++;
				requestTokens.put(token, new String[] { "rs" + nextId++, oauth.get("oauth_callback"), "v" + nextId++ });
				return LocalServer.Reply.text("oauth_token=" + token + "&oauth_token_secret=" + requestTokens.get(token)[0]
						+ "&oauth_callback_confirmed=true");
			}
			if (request.path.equals("oauth/authorize") || request.path.equals("oauth/authenticate")) {
				String[] rt = requestTokens.get(request.query.get("oauth_token"));
				if (rt == null) {
					return new LocalServer.Reply(401, "text/plain", "unknown request token".getBytes("UTF-8"));
				}
				// The callback is used exactly as the app sent it, so "oob" gives a redirect to
				// "oob?oauth_token=…" where Twitter would show a PIN page, and a missing callback
				// gives "null?…".
				return new LocalServer.Reply(302, "text/plain", new byte[0]).header("Location",
						rt[1] + "?oauth_token=" + request.query.get("oauth_token") + "&oauth_verifier=" + rt[2]);
			}
			if (request.path.equals("oauth/access_token")) {
				String[] rt = requestTokens.remove(oauth.get("oauth_token"));
				if (rt == null || !rt[2].equals(oauth.get("oauth_verifier"))) {
					return new LocalServer.Reply(401, "text/plain", "invalid request token or verifier".getBytes("UTF-8"));
				}
				String token = account.getLong("id") + "-at" + nextId++;
				accessTokens.put(token, "as" + nextId++);
				return LocalServer.Reply.text("oauth_token=" + token + "&oauth_token_secret=" + accessTokens.get(token)
						+ "&user_id=" + account.getLong("id") + "&screen_name=" + account.getString("screen_name"));
			}
			if (request.path.startsWith("avatars/")) {
				return avatar(request.path);
			}
			if (!accessTokens.containsKey(oauth.get("oauth_token"))) {
				return new LocalServer.Reply(401, "application/json",
						"{\"errors\":[{\"message\":\"Invalid or expired token\",\"code\":89}]}".getBytes("UTF-8"));
			}
			return rest(request);
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private LocalServer.Reply rest(LocalServer.Request request) throws JSONException {
		String path = request.path;
		if (path.equals("1.1/account/verify_credentials.json")) {
			return LocalServer.Reply.json(account.toString());
		}
		if (path.equals("1.1/statuses/home_timeline.json")) {
			// The since_id and max_id parameters are ignored, and count is not capped at 200 as
			// Twitter does; a count that is not a number makes count() throw
			// NumberFormatException.
			return LocalServer.Reply.json(newestFirst(statuses, count(request)).toString());
		}
		if (path.equals("1.1/direct_messages.json")) {
			return LocalServer.Reply.json(newestFirst(messages, count(request)).toString());
		}
		if (path.equals("1.1/statuses/update.json")) {
			if (request.form().get("status") == null || request.form().get("status").isEmpty()) {
				return new LocalServer.Reply(403, "application/json",
						"{\"errors\":[{\"message\":\"Missing required parameter: status.\",\"code\":170}]}".getBytes());
			}
			// Any non-empty text is accepted, with no 140-character limit and no duplicate-status
			// check, both of which Twitter rejects with an error.
			addStatus(account.getString("screen_name"), request.form().get("status"), new Date());
			return LocalServer.Reply.json(statuses.get(statuses.size() - 1).toString());
		}
		if (path.equals("1.1/friends/ids.json") && friendsDown) {
			return new LocalServer.Reply(429, "application/json",
					"{\"errors\":[{\"message\":\"Rate limit exceeded\",\"code\":88}]}".getBytes());
		}
		if (path.equals("1.1/friends/ids.json")) {
			// Every known user other than the account is a friend, whatever user_id or screen_name
			// was asked for, and all ids come in one page with cursors 0, whereas Twitter lists
			// that user's friends up to 5000 ids a page.
			JSONArray ids = new JSONArray();
			for (JSONObject u : users.values()) {
				if (u != account) {
					ids.put(u.getLong("id"));
				}
			}
			return LocalServer.Reply.json(new JSONObject().put("ids", ids).put("next_cursor", 0).put("previous_cursor", 0)
					.toString());
		}
		if (path.equals("1.1/users/lookup.json") || path.equals("1.1/users/show.json")) {
			Map<String, String> q = new HashMap<String, String>(request.query);
			q.putAll(request.form());
			JSONArray found = new JSONArray();
			for (JSONObject u : users.values()) {
				if (("," + q.get("user_id") + ",").contains("," + u.getLong("id") + ",")
						|| ("," + q.get("screen_name") + ",").contains("," + u.getString("screen_name") + ",")) {
					found.put(u);
				}
			}
			if (found.length() == 0) {
				return new LocalServer.Reply(404, "application/json",
						"{\"errors\":[{\"message\":\"No user matches\",\"code\":34}]}".getBytes());
			}
			return LocalServer.Reply.json(path.endsWith("show.json") ? found.get(0).toString() : found.toString());
		}
		return null;
	}

	private JSONObject user(String screenName) {
		JSONObject u = users.get(screenName);
		if (u == null) {
			try {
				long id = nextId++;
				u = new JSONObject().put("id", id).put("name", screenName).put("screen_name", screenName)
						.put("profile_image_url", server.base() + "twitter/avatars/" + id + ".png")
						.put("created_at", date(new Date()));
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
			users.put(screenName, u);
		}
		return u;
	}

	/** A plain square in a colour taken from the user id. */
	private static LocalServer.Reply avatar(String path) throws IOException {
		BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB(path.hashCode() % 360 / 360f, 0.6f, 0.8f);
		for (int i = 0; i < 48 * 48; i++) {
			image.setRGB(i % 48, i / 48, rgb);
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return new LocalServer.Reply(200, "image/png", png.toByteArray());
	}

	private static JSONArray newestFirst(List<JSONObject> items, int count) throws JSONException {
		List<JSONObject> sorted = new ArrayList<JSONObject>(items);
		final SimpleDateFormat format = format();
		sorted.sort((a, b) -> {
			try {
				int byDate = format.parse(b.getString("created_at")).compareTo(format.parse(a.getString("created_at")));
				return byDate != 0 ? byDate : Long.compare(b.getLong("id"), a.getLong("id"));
			} catch (JSONException | java.text.ParseException e) {
				throw new IllegalStateException(e);
			}
		});
		return new JSONArray(sorted.subList(0, Math.min(count, sorted.size())));
	}

	private static int count(LocalServer.Request request) {
		String count = request.query.get("count");
		return count == null ? 20 : Integer.parseInt(count);
	}

	/** The oauth_* parameters of the Authorization header, the query and the form body. */
	private static Map<String, String> oauthParams(LocalServer.Request request) throws IOException {
		Map<String, String> params = new HashMap<String, String>(request.query);
		params.putAll(request.form());
		List<String> auth = request.headers.get("Authorization");
		if (auth != null && auth.get(0).startsWith("OAuth ")) {
			for (String pair : auth.get(0).substring(6).split(",")) {
				String[] kv = pair.trim().split("=", 2);
				if (kv.length == 2) {
					params.put(kv[0], URLDecoder.decode(kv[1].replace("\"", ""), "UTF-8"));
				}
			}
		}
		return params;
	}

	private static SimpleDateFormat format() {
		SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format;
	}

	private static String date(Date d) {
		return format().format(d);
	}
}
