/*
 * Gathers the static helpers the widget shares: preferences in a private file named after the
 * package, bitmap and font loading from the files directory set in AppConfig, panel colours,
 * network and device checks, offer click tracking, ad slots, and plain HTTP, file and zip work.
 * Most helpers turn a failure into null, false, an empty string or the default typeface instead of
 * throwing; readStringFromFile and loadArticles pass their exceptions on. Image and font loading
 * needs AppConfig.configure to have run first, or it finds no directory. The byte helpers readAll,
 * copy and closeQuietly sit under the download, unzip and file methods.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.PowerManager;
import android.text.Html;
import android.text.format.DateUtils;
import android.util.Xml;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zenberen.FeedItem;
import com.zenberen.InAppService;
import com.zenberen.NewsSourceRegistry;
import com.zenberen.RssFeedEntry;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import mb.mopub.mobileads.MoPubView;

import org.xmlpull.v1.XmlPullParser;

public final class AdUtils {

	/** 0 = no network, else the active network's type + 1; set by isNetworkConnected. */
	public static int connectionType;
	/** search provider: 1 search-goal, 4 delta-search, other in-app search. */
	public static int searchProvider;
	public static int retryCountCurrent;
	public static int currentRetryStage;

	private AdUtils() {
	}

	// ---- preferences (the package-name file, the one OnTopService writes date_installed into)

	private static SharedPreferences prefs(Context c) {
		// Every pref helper goes through this one private file; a key that was never saved reads
		// back as false or 0.
		return c.getSharedPreferences(c.getPackageName(), Context.MODE_PRIVATE);
	}

	public static boolean loadPrefBoolean(Context c, String key) {
		return prefs(c).getBoolean(key, false);
	}

	public static void savePrefBoolean(Context c, String key, boolean value) {
		// commit writes to disk before it returns, so the value is stored by the time the method
		// ends; its success flag is ignored.
		prefs(c).edit().putBoolean(key, value).commit();
	}

	public static long loadPrefLong(Context c, String key) {
		return prefs(c).getLong(key, 0L);
	}

	public static void savePrefLong(Context c, String key, long value) {
		prefs(c).edit().putLong(key, value).commit();
	}

	public static int loadPrefInt(Context c, String key) {
		return prefs(c).getInt(key, 0);
	}

	public static void savePrefInt(Context c, String key, int value) {
		prefs(c).edit().putInt(key, value).commit();
	}

	// ---- images

	public static Bitmap loadCachedBitmap(Context c, String name, boolean byOrientation, boolean png) {
		// Returns null until AppConfig.configure has set the directory.
		if (AppConfig.filesDirPath == null) {
			return null;
		}
		String dir = AppConfig.filesDirPath;
		// With byOrientation the image comes from the land/ or port/ subfolder for the current
		// orientation; for example, name "bg" with png false in landscape reads filesDirPath +
		// "land/bg.jpg".
		if (byOrientation) {
			boolean land = c.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
			dir = dir + (land ? "land/" : "port/");
		}
		File f = new File(dir + name + (png ? ".png" : ".jpg"));
		if (!f.exists()) {
			return null;
		}
		try {
			return BitmapFactory.decodeFile(f.getAbsolutePath());
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	public static Bitmap loadAssetBitmap(Context c, String name, boolean png) {
		InputStream in = null;
		try {
			in = c.getAssets().open(name + (png ? ".png" : ".jpg"));
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			return null;
		} finally {
			closeQuietly(in);
		}
	}

	public static Bitmap reloadScaledBitmap(Context c, String path, Bitmap old) {
		if (path == null) {
			return null;
		}
		Bitmap b = BitmapFactory.decodeFile(path);
		if (b == null) {
			return null;
		}
		// The target is a square 50 dp on a side, converted to pixels for this screen.
		int size = ScreenLayoutHelper.dpToPx(c, 50);
		if (b.getWidth() != size || b.getHeight() != size) {
			Bitmap scaled = Bitmap.createScaledBitmap(b, size, size, true);
			// createScaledBitmap may return the same bitmap, so only a distinct intermediate is
			// recycled.
			if (scaled != b) {
				b.recycle();
			}
			b = scaled;
		}
		// The caller's previous bitmap is recycled unless it is the one returned, so the caller
		// must drop its references to old and keep only the result.
		if (old != null && old != b && !old.isRecycled()) {
			old.recycle();
		}
		return b;
	}

	public static void recycleImageViewBitmap(ImageView view) {
		if (view == null) {
			return;
		}
		Drawable d = view.getDrawable();
		if (d instanceof BitmapDrawable) {
			Bitmap b = ((BitmapDrawable) d).getBitmap();
			if (b != null && !b.isRecycled()) {
				// The view is cleared first so it never draws a recycled bitmap.
				view.setImageDrawable(null);
				b.recycle();
			}
		}
	}

	public static void recycleBitmapDrawable(BitmapDrawable d) {
		if (d == null) {
			return;
		}
		// Detaching the callback stops the drawable from holding a reference to the view it was
		// drawn in.
		d.setCallback(null);
		Bitmap b = d.getBitmap();
		if (b != null && !b.isRecycled()) {
			b.recycle();
		}
	}

	public static void recycleDrawable(Drawable d) {
		// This only detaches the callback and leaves the bitmap alone, unlike
		// recycleBitmapDrawable.
		if (d != null) {
			d.setCallback(null);
		}
	}

	/** Panel header colours: 54 Facebook, 55 Twitter, 48 home, 2 app widget, else the news source's colour. */
	private static int[] headerColors(int id) {
		switch (id) {
		case 54:
			return new int[] { Color.parseColor("#3F5D9D"), Color.parseColor("#5A6DAA") };
		case 55:
			return new int[] { Color.parseColor("#61D2E2"), Color.parseColor("#61D2E2") };
		case 48:
		case 2:
			return new int[] { Color.parseColor("#1788c7"), Color.parseColor("#1788c7") };
		default:
			// This colour is the fallback when the source registry is not loaded or has no entry
			// for id; an entry colour that Color.parseColor cannot read throws
			// IllegalArgumentException.
			int color = Color.parseColor("#1788c7");
			RssFeedEntry entry = NewsSourceRegistry.sourcesByIndex == null ? null
					: NewsSourceRegistry.sourcesByIndex.get(id);
			if (entry != null) {
				color = Color.parseColor(entry.color);
			}
			return new int[] { color, color };
		}
	}

	public static Drawable createStrokedGradient(Context c, int id) {
		int[] colors = headerColors(id);
		GradientDrawable d = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] { Color.WHITE, Color.WHITE });
		// Only the first header colour is used, as a 2 dp border around a plain white fill.
		d.setStroke(ScreenLayoutHelper.dpToPx(c, 2), colors[0]);
		return d;
	}

	public static Drawable createBackgroundGradient(Context c, int id) {
		int[] colors = headerColors(id);
		// The gradient runs top to bottom between the two colours from headerColors; where both
		// are equal the result is a flat fill.
		return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
	}

	// ---- fonts

	private static String fontsDir() {
		// Null when AppConfig.configure has not run, which makes the font helpers below do nothing
		// or fall back.
		return AppConfig.filesDirPath == null ? null : AppConfig.filesDirPath + "fonts/";
	}

	public static void createFontsDirectory() {
		String dir = fontsDir();
		if (dir != null) {
			new File(dir).mkdirs();
		}
	}

	public static Typeface loadTypeface(String fileName) {
		String dir = fontsDir();
		if (dir == null) {
			return Typeface.DEFAULT;
		}
		File f = new File(dir + fileName);
		// A font that is not in fonts/ is looked for in the root of the files directory before
		// giving up.
		if (!f.exists()) {
			f = new File(AppConfig.filesDirPath + fileName);
		}
		if (!f.exists()) {
			return Typeface.DEFAULT;
		}
		try {
			return Typeface.createFromFile(f);
		} catch (RuntimeException e) {
			return Typeface.DEFAULT;
		}
	}

	// ---- device state

	public static boolean isNetworkConnected(Context c) {
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		boolean connected = info != null && info.isConnected();
		// For example, TYPE_MOBILE, which is 0, is stored as 1, so it can't be mistaken for no
		// network; the field is rewritten on every call.
		connectionType = connected ? info.getType() + 1 : 0;
		return connected;
	}

	public static boolean isScreenOn(Context c) {
		PowerManager pm = (PowerManager) c.getSystemService(Context.POWER_SERVICE);
		// Reports false when the power service is unavailable.
		return pm != null && pm.isScreenOn();
	}

	public static void openUrl(Context c, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// NEW_TASK allows starting an activity from a service or other non-activity context; if no
		// app can open the URL, startActivity throws ActivityNotFoundException to the caller.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startActivity(intent);
	}

	public static void showToast(Context c, String msg) {
		Toast.makeText(c, msg, Toast.LENGTH_LONG).show();
	}

	public static int daysBetween(long now, long then) {
		// Integer division truncates toward zero: 36 hours apart gives 1, and a then later than
		// now gives zero or a negative count.
		return (int) ((now - then) / DateUtils.DAY_IN_MILLIS);
	}

	public static String getVersionNameDigits(Context c) {
		try {
			String name = c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
			// Keeps only the digits, so version "2.10.1" becomes "2101"; a missing name or a
			// failed lookup gives an empty string.
			return name == null ? "" : name.replaceAll("[^0-9]", "");
		} catch (Exception e) {
			return "";
		}
	}

	public static String getAppLabel(Context c) {
		PackageManager pm = c.getPackageManager();
		CharSequence label = pm.getApplicationLabel(c.getApplicationInfo());
		return label == null ? "" : label.toString();
	}

	public static String getHostAppName(Context c) {
		return getAppLabel(c);
	}

	public static int getAppIconResId(Context c) {
		return c.getApplicationInfo().icon;
	}

	// ---- offers and ads

	/** Records an offer click: a GA event and the recent click that the package-added handler converts. */
	public static void trackImpressionClick(Context c, Offer o, String source) {
		// The event is sent before the click fields are set; each call overwrites the previous
		// click, so only the latest offer is remembered.
		AnalyticsTracker.getTracker(c).sendEvent("Monetization", source, o.getTitle(), null);
		InAppService.clickedPackageName = o.getPackageName();
		InAppService.clickedOfferTitle = o.getTitle();
		InAppService.clickedOfferRate = o.getRate();
		InAppService.offerClickTime = System.currentTimeMillis();
	}

	/** 5: house ad image (AppsImageLoader); 2: MoPub banner. */
	public static void applyAdLayout(int adType, LinearLayout container) {
		// Any other adType leaves the container unchanged.
		if (adType == 5) {
			new AppsImageLoader().show(container);
		} else if (adType == 2) {
			MoPubView view = new MoPubView(container.getContext());
			// A fresh AdConfig supplies the banner id; the view is added to the container before
			// loadAd starts the request.
			view.setAdUnitId(new AdConfig().bannerAdUnitId);
			container.addView(view);
			view.loadAd();
		}
	}

	// ---- files and network

	public static String downloadToCache(String url, CacheFiles cache) {
		File file = cache.getCacheFile(url);
		// A non-empty cached file counts as a hit and skips the network; a zero-length file is
		// downloaded again.
		if (file.exists() && file.length() > 0) {
			return file.getAbsolutePath();
		}
		HttpURLConnection con = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			con = (HttpURLConnection) new URL(url).openConnection();
			// A non-200 status returns null and leaves the cache file untouched.
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			in = con.getInputStream();
			out = new FileOutputStream(file);
			copy(in, out);
			// Closing inside the try sends a failing flush to the catch below, which deletes the
			// half-written file; setting out to null stops the finally block from closing it a
			// second time.
			out.close();
			out = null;
			return file.getAbsolutePath();
		} catch (IOException e) {
			// Removing the partial download keeps the next call from treating it as cached.
			file.delete();
			return null;
		} finally {
			closeQuietly(in);
			closeQuietly(out);
			if (con != null) {
				con.disconnect();
			}
		}
	}

	public static boolean unzipArchive(String zipPath, String destDir) {
		ZipInputStream zin = null;
		try {
			zin = new ZipInputStream(new FileInputStream(zipPath));
			// Canonical paths resolve ".." and links, so the containment check below compares real
			// locations.
			File root = new File(destDir).getCanonicalFile();
			ZipEntry entry;
			while ((entry = zin.getNextEntry()) != null) {
				File f = new File(root, entry.getName()).getCanonicalFile();
				// An entry that resolves outside destDir, such as "../x", ends the whole unzip
				// with false, and files written from earlier entries stay on disk.
				if (!f.getPath().startsWith(root.getPath())) {
					return false;
				}
				if (entry.isDirectory()) {
					f.mkdirs();
					continue;
				}
				// Parent folders are created here too, because a file entry can come before its
				// directory entry or without one.
				f.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(f);
				try {
					// ZipInputStream signals end of stream at the end of the current entry, so
					// copy writes only this entry's bytes.
					copy(zin, out);
				} finally {
					out.close();
				}
			}
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			closeQuietly(zin);
		}
	}

	public static String readStringFromFile(File f) throws IOException {
		InputStream in = new FileInputStream(f);
		try {
			// Decodes the whole file as UTF-8; a missing file or a read error reaches the caller
			// as an IOException.
			return new String(readAll(in), "UTF-8");
		} finally {
			in.close();
		}
	}

	public static void writeStringToFile(File f, String text) {
		OutputStream out = null;
		try {
			// Opening in overwrite mode truncates any earlier content; write errors are silently
			// dropped.
			out = new FileOutputStream(f, false);
			out.write(text.getBytes("UTF-8"));
		} catch (IOException e) {
		} finally {
			closeQuietly(out);
		}
	}

	/** Fetches an RSS feed and returns its items as FeedItems; an item without a title, link or pubDate is left out. */
	public static List loadArticles(String feedUrl) throws Exception {
		ArrayList items = new ArrayList();
		HttpURLConnection con = (HttpURLConnection) new URL(feedUrl).openConnection();
		InputStream in = null;
		try {
			in = con.getInputStream();
			XmlPullParser p = Xml.newPullParser();
			// A null encoding lets the parser take it from the XML declaration or detect it.
			p.setInput(in, null);
			FeedItem item = null;
			String tag = null;
			StringBuilder text = new StringBuilder();
			for (int ev = p.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = p.next()) {
				if (ev == XmlPullParser.START_TAG) {
					tag = p.getName();
					// Text is gathered from each start tag up to the next end tag, so each field
					// gets only its own text, and the buffer is cleared again after every end tag.
					text.setLength(0);
					if ("item".equals(tag)) {
						item = new FeedItem();
						// Every item starts with empty text, so an item without a description
						// still has non-null text.
						item.setText(Html.fromHtml(""));
					}
				} else if (ev == XmlPullParser.TEXT) {
					text.append(p.getText());
				} else if (ev == XmlPullParser.END_TAG && item != null) {
					String name = p.getName();
					String value = text.toString().trim();
					if ("item".equals(name)) {
						if (item.getTitle() != null && item.getUrl() != null && item.getPubDate() != null) {
							items.add(item);
						}
						item = null;
					} else if ("title".equals(name)) {
						item.setTitle(value);
					} else if ("link".equals(name)) {
						// A link that is not a valid URL throws MalformedURLException, which ends
						// the whole load and reaches the caller.
						item.setUrl(new URL(value));
					} else if ("description".equals(name)) {
						item.setDescription(value);
						item.setText(Html.fromHtml(value));
					} else if ("pubDate".equals(name)) {
						item.setPubDate(value);
					}
					text.setLength(0);
				}
			}
		} finally {
			closeQuietly(in);
			con.disconnect();
		}
		return items;
	}

	/** GETs url and returns the reply body, or null when the request fails or the status is not 200. */
	static String httpGet(String url) {
		HttpURLConnection con = null;
		InputStream in = null;
		try {
			con = (HttpURLConnection) new URL(url).openConnection();
			// The request waits up to 15 s to connect and 30 s between reads; a timeout is an
			// IOException and gives null.
			con.setConnectTimeout(15000);
			con.setReadTimeout(30000);
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			in = con.getInputStream();
			return new String(readAll(in), "UTF-8");
		} catch (IOException e) {
			return null;
		} finally {
			closeQuietly(in);
			if (con != null) {
				con.disconnect();
			}
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		// Buffers the rest of the stream in memory; closing in is left to the caller.
		java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
		copy(in, bos);
		return bos.toByteArray();
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		// read returns -1 at end of stream, and because the 8 KB buffer is never empty it never
		// returns 0 here.
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
	}

	/**
	 * Accepts null and ignores errors on close, so finally blocks can call it without checks.
	 */
	static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}

	// ---- start-up

	/** The terms dialog shown at the end of the tutorial; both buttons go to EulaDialogListener. */
	public static android.app.AlertDialog createPrivacyDialog(com.zenberen.TutorialController tc, int appId) {
		EulaDialogListener listener = new EulaDialogListener(tc.getActivity(), appId);
		// Not cancelable: back or a tap outside cannot dismiss it, so one of the two buttons must
		// be pressed.
		return new android.app.AlertDialog.Builder(tc.getActivity())
				.setTitle("Terms of use and privacy")
				.setMessage("The On-Top-Widget shows news, social feeds and offers on top of other apps. "
						+ "To work it stores its settings on this device and sends the app id, an anonymous "
						+ "device id and usage events to its server. It shows offers and ads. "
						+ "Facebook and Twitter are used only after you sign in.\n\n"
						+ "Tap Accept to agree and start it, or Decline to skip it.")
				.setCancelable(false)
				.setPositiveButton("Accept", listener)
				.setNegativeButton("Decline", listener)
				.create();
	}
}
