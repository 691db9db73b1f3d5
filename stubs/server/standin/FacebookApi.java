package standin;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the local stand-in server: the Facebook data behind the mb.facebook.android stand-in.
 * It keeps the user's profile, friends, news feed and notifications as the FQL tables user,
 * profile, friend, stream and notification, and answers method/fql.query and method/fql.multiquery
 * (SELECT columns FROM table [WHERE a = b AND c IN (SELECT ...)] [LIMIT n]) in the REST array
 * format, Graph POST me/feed (the posted status joins the feed), and pic/ID.png (each person's
 * picture, one solid colour). Served under /facebook/. Every request needs an access_token.
 */
public final class FacebookApi {

	private static final Pattern SELECT = Pattern.compile(
			"(?is)\\s*SELECT\\s+(.+?)\\s+FROM\\s+(#?\\w+)(?:\\s+WHERE\\s+(.+?))?(?:\\s+LIMIT\\s+(\\d+))?\\s*");
	private static final Pattern CONDITION = Pattern.compile(
			"(?is)\\s*(\\w+)\\s*(?:=\\s*(?:me\\(\\)|'([^']*)'|(\\d+))|IN\\s*\\((.+)\\))\\s*");
	private static final Color[] COLOURS = { Color.BLUE, Color.RED, Color.GREEN.darker(), Color.ORANGE,
			Color.MAGENTA, Color.CYAN.darker() };

	/** User ids are unique across servers, as on Facebook, so no app cache mixes two people up. */
	private static final AtomicLong nextId = new AtomicLong(100000);

	private final LocalServer server;
	/** Everyone known (user and profile tables), by id; the first is the signed-in user. */
	private final Map<String, JSONObject> people = new LinkedHashMap<String, JSONObject>();
	private final List<JSONObject> friends = new ArrayList<JSONObject>();
	/** Newest first. */
	private final List<JSONObject> stream = new ArrayList<JSONObject>();
	/** Newest first. */
	private final List<JSONObject> notifications = new ArrayList<JSONObject>();
	private final String me;

	FacebookApi(LocalServer server) {
		this.server = server;
		me = person("Robin Ash", "robin.ash@example.com", "female", "Single", "04/12/1990");
		server.route("facebook", this::handle);
	}

	/** Adds a friend of the user; returns the friend's id. */
	public synchronized String addFriend(String name) {
		String id = person(name, "", "", "", "");
		friends.add(row("uid1", me, "uid2", id));
		return id;
	}

	/** Adds a post by actorId to the news feed, made secondsAgo before now; returns its post id. A null permalink gets one here. */
	public synchronized String addPost(String actorId, String message, String permalink, long secondsAgo) {
		String postId = actorId + "_" + (stream.size() + 1);
		JSONObject post = row("post_id", postId, "actor_id", actorId, "message", message, "description", "",
				"created_time", now() - secondsAgo, "permalink", permalink != null ? permalink : server.base() + "facebook/" + postId, "filter_key", "nf", "is_hidden", 0);
		put(post, "likes", row("count", 0));
		put(post, "comments", row("count", 0));
		stream.add(0, post);
		return postId;
	}

	/** Adds a notification from senderId to the user, made secondsAgo before now. */
	public synchronized void addNotification(String senderId, String title, String href, long secondsAgo) {
		notifications.add(0, row("notification_id", String.valueOf(notifications.size() + 1), "sender_id", senderId,
				"recipient_id", me, "title_text", title, "href", href, "created_time", now() - secondsAgo,
				"is_hidden", 0));
	}

	/** The messages in the news feed, newest first. */
	public synchronized List<String> feedMessages() {
		List<String> messages = new ArrayList<String>();
		for (JSONObject post : stream) {
			messages.add(post.optString("message"));
		}
		return messages;
	}

	private synchronized LocalServer.Reply handle(LocalServer.Request request) throws IOException {
		if (request.path.startsWith("pic/")) {
			return picture(request.path.substring(4).replace(".png", ""));
		}
		Map<String, String> params = new LinkedHashMap<String, String>(request.query);
		params.putAll(request.form());
		if (params.get("access_token") == null || params.get("access_token").isEmpty()) {
			return LocalServer.Reply.json("{\"error_code\":102,\"error_msg\":\"Requires a session\"}");
		}
		try {
			if (request.path.equals("method/fql.query")) {
				return LocalServer.Reply.json(select(params.get("query"), null).toString());
			}
			if (request.path.equals("method/fql.multiquery")) {
				JSONObject queries = new JSONObject(params.get("queries"));
				Map<String, JSONArray> named = new LinkedHashMap<String, JSONArray>();
				JSONArray results = new JSONArray();
				for (Iterator<String> names = queries.keys(); names.hasNext();) {
					String name = names.next();
					results.put(row("name", name, "fql_result_set", resultSet(name, queries, named)));
				}
				return LocalServer.Reply.json(results.toString());
			}
			if (request.path.equals("me/feed") && request.method.equals("POST")) {
				String postId = addPost(me, params.get("message"), null, 0);
				return LocalServer.Reply.json(row("id", postId).toString());
			}
		} catch (JSONException e) {
			return LocalServer.Reply.json(row("error_code", 601, "error_msg", String.valueOf(e)).toString());
		}
		return null;
	}

	/** The named query's rows, run once and kept, so that later queries can select FROM #name. */
	private JSONArray resultSet(String name, JSONObject queries, Map<String, JSONArray> named) throws JSONException {
		if (!named.containsKey(name)) {
			named.put(name, select(queries.getString(name), new QueryContext(queries, named)));
		}
		return named.get(name);
	}

	private final class QueryContext {
		final JSONObject queries;
		final Map<String, JSONArray> named;

		QueryContext(JSONObject queries, Map<String, JSONArray> named) {
			this.queries = queries;
			this.named = named;
		}
	}

	private JSONArray select(String fql, QueryContext context) throws JSONException {
		Matcher m = SELECT.matcher(fql);
		if (!m.matches()) {
			throw new JSONException("Parser error: " + fql);
		}
		List<JSONObject> rows = table(m.group(2), context);
		JSONArray result = new JSONArray();
		int limit = m.group(4) == null ? Integer.MAX_VALUE : Integer.parseInt(m.group(4));
		for (JSONObject row : rows) {
			if (result.length() < limit && matches(row, m.group(3), context)) {
				JSONObject selected = new JSONObject();
				for (String column : m.group(1).split(",")) {
					selected.put(column.trim(), row.opt(column.trim()));
				}
				result.put(selected);
			}
		}
		return result;
	}

	private List<JSONObject> table(String name, QueryContext context) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		if (name.startsWith("#")) {
			if (context == null) {
				throw new JSONException("No query named " + name);
			}
			JSONArray set = resultSet(name.substring(1), context.queries, context.named);
			for (int i = 0; i < set.length(); i++) {
				rows.add(set.getJSONObject(i));
			}
		} else if (name.equals("user") || name.equals("profile")) {
			rows.addAll(people.values());
		} else if (name.equals("friend")) {
			rows.addAll(friends);
		} else if (name.equals("stream")) {
			rows.addAll(stream);
		} else if (name.equals("notification")) {
			rows.addAll(notifications);
		} else {
			throw new JSONException("Unknown table " + name);
		}
		return rows;
	}

	/** Whether the row meets every condition of the WHERE clause (joined by AND). */
	private boolean matches(JSONObject row, String where, QueryContext context) throws JSONException {
		if (where == null) {
			return true;
		}
		for (String condition : where.split("(?i)\\s+AND\\s+")) {
			Matcher c = CONDITION.matcher(condition);
			if (!c.matches()) {
				throw new JSONException("Parser error: " + condition);
			}
			String value = String.valueOf(row.opt(c.group(1)));
			if (c.group(4) != null) {
				boolean found = false;
				JSONArray set = select(c.group(4), context);
				for (int i = 0; i < set.length() && !found; i++) {
					JSONObject r = set.getJSONObject(i);
					found = value.equals(String.valueOf(r.opt(r.keys().next())));
				}
				if (!found) {
					return false;
				}
			} else if (!value.equals(c.group(2) != null ? c.group(2) : c.group(3) != null ? c.group(3) : me)) {
				return false;
			}
		}
		return true;
	}

	private String person(String name, String email, String sex, String relationship, String birthday) {
		String id = String.valueOf(nextId.incrementAndGet());
		int space = name.indexOf(' ');
		people.put(id, row("uid", id, "id", id, "name", name, "first_name", space < 0 ? name : name.substring(0, space),
				"last_name", space < 0 ? "" : name.substring(space + 1), "email", email,
				"pic_square", server.base() + "facebook/pic/" + id + ".png", "sex", sex,
				"relationship_status", relationship, "birthday_date", birthday));
		return id;
	}

	private LocalServer.Reply picture(String id) throws IOException {
		int index = new ArrayList<String>(people.keySet()).indexOf(id);
		if (index < 0) {
			return null;
		}
		BufferedImage image = new BufferedImage(50, 50, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = image.getGraphics();
		g.setColor(COLOURS[index % COLOURS.length]);
		g.fillRect(0, 0, 50, 50);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return new LocalServer.Reply(200, "image/png", png.toByteArray());
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private static JSONObject row(Object... pairs) {
		JSONObject row = new JSONObject();
		for (int i = 0; i < pairs.length; i += 2) {
			put(row, (String) pairs[i], pairs[i + 1]);
		}
		return row;
	}

	private static void put(JSONObject row, String key, Object value) {
		try {
			row.put(key, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
