/*
 * Keeps the grid icons in a single SQLite table behind a process-wide singleton and builds the
 * JSON body used to upload them. Every database call runs under one lock object, which the first
 * caller may supply so that its own work can serialize with these calls. Adding or deleting a row
 * also writes the row count to the default shared preferences, while a move or a clear does not.
 * The last action recorded by logAction is static and goes out with the next toJson.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The local store of the icons placed on the grid (position, image, key, slot, app widget id),
 * kept in a database so the grid survives restarts; ActionTask changes it off the main thread
 * and uploads it.
 */
public final class Analytics {

	private static final String TABLE = "icons";
	private static Analytics instance;
	private static String lastAction;

	private final Context context;
	/**
	 * Supplied by the first getInstance caller, or a private object when that caller passes null;
	 * it guards every database access.
	 */
	private final Object lock;
	private final SQLiteOpenHelper helper;

	private Analytics(Context c, Object lock) {
		// Using the application context avoids keeping an activity alive for the singleton's
		// lifetime.
		this.context = c.getApplicationContext();
		this.lock = lock == null ? new Object() : lock;
		this.helper = new SQLiteOpenHelper(this.context, "icons.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE + " (x INTEGER, y INTEGER, title TEXT, ping_id INTEGER,"
						+ " key TEXT, page_id INTEGER, widget_id INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public static synchronized Analytics getInstance(Context c, Object lock) {
		// Only the first call's context and lock are used; arguments on later calls are ignored.
		if (instance == null) {
			instance = new Analytics(c, lock);
		}
		return instance;
	}

	/** Remembers the last change made to the grid; it goes with the next upload. */
	public static void logAction(String action) {
		lastAction = action;
	}

	public void addEntry(int x, int y, String title, int sourceIndex, String key, int pageId, int widgetId) {
		ContentValues values = new ContentValues();
		values.put("x", x);
		values.put("y", y);
		values.put("title", title);
		values.put("ping_id", sourceIndex);
		values.put("key", key);
		values.put("page_id", pageId);
		values.put("widget_id", widgetId);
		synchronized (lock) {
			helper.getWritableDatabase().insert(TABLE, null, values);
			// save calls count, which takes the same lock again; Java monitors are reentrant, so
			// this does not deadlock, and the stored count already includes the new row.
			save();
		}
	}

	/** Puts the icon with this key at a new position and slot. */
	void moveEntry(String key, int x, int y, int pageId) {
		ContentValues values = new ContentValues();
		values.put("x", x);
		values.put("y", y);
		values.put("page_id", pageId);
		synchronized (lock) {
			// Updates every row with this key on any page; the row count does not change, so save
			// is not called.
			helper.getWritableDatabase().update(TABLE, values, "key = ?", new String[] { key });
		}
	}

	void deleteEntry(String key, int pageId) {
		synchronized (lock) {
			// Only the row with this key on this page is removed; the same key on another page
			// stays.
			helper.getWritableDatabase().delete(TABLE, "key = ? AND page_id = ?",
					new String[] { key, String.valueOf(pageId) });
			save();
		}
	}

	public int count() {
		synchronized (lock) {
			Cursor c = helper.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE, null);
			try {
				// Returns 0 when the query gives no row.
				return c.moveToFirst() ? c.getInt(0) : 0;
			} finally {
				c.close();
			}
		}
	}

	public void clear() {
		synchronized (lock) {
			helper.getWritableDatabase().delete(TABLE, null, null);
		}
	}

	/** Records the number of stored icons, which the service checks the store against on start. */
	public void save() {
		// The count is stored as a string in the default preferences file, not in the
		// package-named file AdUtils uses; count takes the lock itself when called from outside
		// it.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("DB_NUM_OF_ICONS", String.valueOf(count())).commit();
	}

	/** The stored icons, in the order they were added. */
	public List<RequestUrls> getItems() {
		ArrayList<RequestUrls> items = new ArrayList<RequestUrls>();
		synchronized (lock) {
			Cursor c = helper.getReadableDatabase().query(TABLE,
					new String[] { "x", "y", "title", "ping_id", "key", "page_id", "widget_id" },
					null, null, null, null, "rowid");
			try {
				while (c.moveToNext()) {
					items.add(new RequestUrls(c.getInt(0), c.getInt(1), c.getString(2), c.getInt(3),
							c.getString(4), c.getInt(5), c.getInt(6)));
				}
			} finally {
				c.close();
			}
		}
		return items;
	}

	/** The upload body: the last action and every stored icon. */
	String toJson() throws JSONException {
		JSONArray icons = new JSONArray();
		List<RequestUrls> items = getItems();
		for (int i = 0; i < items.size(); i++) {
			RequestUrls item = items.get(i);
			icons.put(new JSONObject().put("x", item.getX()).put("y", item.getY())
					.put("title", item.getTitle()).put("ping_id", item.getSourceIndex())
					.put("key", item.getKey()).put("page_id", item.getPageId())
					.put("widget_id", item.getWidgetId()));
		}
		// A null last action is sent as an empty string; the JSON keys are the column names.
		return new JSONObject().put("action", lastAction == null ? "" : lastAction).put("icons", icons)
				.toString();
	}

	Context getContext() {
		return context;
	}
}
