/*
 * Holds process-wide static settings and start-up flags that other classes read and change
 * directly. configure must run before anything reads the files directory. It points both
 * dataDirPath and filesDirPath at the app's internal files directory with a trailing slash, which
 * AdUtils relies on when it joins names onto the path.
 */
package unnamed;

import android.content.Context;

/** Static settings and shared start-up state of the on-top widget. */
public final class AppConfig {
	/** Directory of the widget's control files (ends with '/'). */
	public static String dataDirPath;
	/** Directory the image packs are unpacked into (ends with '/'). */
	public static String filesDirPath;
	/** Base of the image packs (ends with '/'); a run points it at its own server. */
	public static String imageUrl = "http://localhost:8080/packs/";

	public static String analyticsId = "UA-00000000-1";
	public static String facebookAppId = "000000000000000";
	public static String apiKey = "consumer-key";
	public static String apiSecret = "consumer-secret";
	public static String appName = "Flashlight";

	public static String primaryColor = "#3B5998";
	public static String secondaryColor = "#33CCFF";
	public static String primaryColorHex = "#2A7FD4";
	/**
	 * Copied once when the class loads, so a later change to primaryColorHex does not change
	 * accentColor.
	 */
	public static String accentColor = primaryColorHex;
	public static String variantName = "Nimbra";
	public static long timeUnitMillis = 1000;

	public static boolean configLocked = false;
	public static int pubId;
	public static int brandId;
	public static int extraId;
	public static int appId;

	public static boolean firstRunDone = false;
	public static TaskState status = TaskState.WAITING_TO_BEGIN;
	public static boolean syncPending = false;
	public static boolean updateAvailable = false;

	public static boolean debugEnabled, sendingEnabled, trackingEnabled, imagesEnabled,
			offlineEnabled, retryEnabled, cacheEnabled, logEnabled;

	public static void configure(Context c) {
		String dir = c.getApplicationContext().getFilesDir().getAbsolutePath() + "/";
		dataDirPath = dir;
		filesDirPath = dir;
	}
}
