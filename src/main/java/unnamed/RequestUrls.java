package unnamed;

import android.content.Context;

import com.zenberen.InAppService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The backend's URLs, all built from baseUrl, and the stored record of one grid icon
 * (position, image name, key, page slot, app widget id).
 */
public final class RequestUrls {

	/** Base of every backend URL (ends with '/'); a run points it at its own server. */
	public static String baseUrl = "http://api.acme.example/api/";

	/** Type 1: search results page; 2: offer list (id 1 = the offer wall was shown); 3: a category's app page. */
	public static String buildUrl(Context c, int type, int id, String query) {
		switch (type) {
		case 1:
			return baseUrl + "app/search?q=" + encode(query) + commonParams(c);
		case 2:
			return baseUrl + "app/getoffers?impression=" + id + commonParams(c);
		default:
			return baseUrl + "app/click?category_id=" + id + commonParams(c);
		}
	}

	public static String buildUrl(Context c, int type, int id) {
		return buildUrl(c, type, id, "");
	}

	/** Type 6: the parameters appended to an offer's tracking URL. */
	public static String buildUrl(Context c, int type) {
		return "&sub_id=" + InAppService.subId + "&app_id=" + InAppService.appId + "&device_id="
				+ InAppService.deviceId;
	}

	/** The parameters every backend request carries, each as "&name=value". */
	static String commonParams(Context c) {
		String country = InAppService.countryCode == null ? "" : InAppService.countryCode;
		return "&app_id=" + InAppService.appId + "&sub_id=" + InAppService.subId + "&device_id="
				+ InAppService.deviceId + "&country=" + encode(country) + "&package="
				+ encode(c.getPackageName()) + "&sdk=35";
	}

	static String encode(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	private final int x;
	private final int y;
	private final String title;
	private final int sourceIndex;
	private final String key;
	private final int pageId;
	private final int widgetId;

	/** A menu icon: x, y, image name, key, grid slot. */
	public RequestUrls(int x, int y, String title, String key, int pageId) {
		this(x, y, title, -1, key, pageId, -1);
	}

	/** A stored icon: x, y, image name, news source index, key, grid slot, app widget id. */
	public RequestUrls(int x, int y, String title, int sourceIndex, String key, int pageId, int widgetId) {
		this.x = x;
		this.y = y;
		this.title = title;
		this.sourceIndex = sourceIndex;
		this.key = key;
		this.pageId = pageId;
		this.widgetId = widgetId;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public String getTitle() {
		return title;
	}

	public int getSourceIndex() {
		return sourceIndex;
	}

	public String getKey() {
		return key;
	}

	public String getActionName() {
		return getKey();
	}

	public int getPageId() {
		return pageId;
	}

	public int getWidgetId() {
		return widgetId;
	}
}
