/*
 * Sends analytics events through one shared Tracker, which is created on first use from
 * AppConfig.analyticsId once a Context is supplied. The day-count methods subtract
 * installTimeMillis, which stays 0 until loadInstallTime reads the "date_installed" preference, so
 * that call should come before them. Each track method formats a day count or an id into the event
 * label, or adds the id to the action.
 */
package unnamed;

import android.content.Context;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

public final class AnalyticsTracker {
	
	/**
	 * Shared by every caller, and null until initTracker runs with a usable Context.
	 */
	private static Tracker tracker;
   public static int customDimension = 0;
	/**
	 * Install time in milliseconds; stays 0 until loadInstallTime has run.
	 */
	private static long installTimeMillis = 0L;


   public static void initTracker(Context context) {
       // The null check makes later calls reuse the first tracker and ignore their Context.
       if (AnalyticsTracker.tracker == null) {
    	   AnalyticsTracker.tracker = GoogleAnalytics.getInstance(context).getTracker(AppConfig.analyticsId);
       }
   }
   
   public static void initialize(Context context) {
       initTracker(context);
   }

   public static Tracker getTracker(Context context) {
       // A null context only works if a tracker already exists; otherwise this returns null and
       // the caller's sendEvent call fails.
       if (context != null && AnalyticsTracker.tracker == null) {
           initTracker(context);
       }
       
       if (tracker == null) {
    	  Thread.currentThread().getStackTrace()[2].getLineNumber();
       }
       
       return AnalyticsTracker.tracker;
   }
   
   public static void loadInstallTime(Context context) {
       installTimeMillis = AdUtils.loadPrefLong(context, "date_installed");
   }

   public static void trackLifeDays(Context context, String category, String action) {
       long nowMillis = System.currentTimeMillis();
       // The day count comes from AdUtils.daysBetween(now, install), so a preference read on day
       // one and reported three days later gives a label like "User life in days 3".
       int daysBetween = AdUtils.daysBetween(nowMillis, installTimeMillis);
       String dimension = String.valueOf(daysBetween);
       getTracker(context).sendEvent(category, action, "User life in days " + dimension, null);
   }

   public static void trackAppId(Context context, String category, String action, int appId) {
       String dimension = String.valueOf(appId);
       getTracker(context).sendEvent(category, action, "By App ID " + dimension, null);
   }

   public static void trackLifeDaysWithId(Context context, String category, String action, int id) {
       long nowMillis = System.currentTimeMillis();
       int daysBetween = AdUtils.daysBetween(nowMillis, installTimeMillis);
       String dimension = String.valueOf(daysBetween);
       // The id is appended to the action text, so action "open" with id 3 is sent as "open3".
       getTracker(context).sendEvent(category, action + id, "User life in days " + dimension, null);
   }
   
   public static void trackLifeDaysWithIdValue(Context context, String category, String action, int id, long value) {
       long nowMillis = System.currentTimeMillis();
       int daysBetween = AdUtils.daysBetween(nowMillis, installTimeMillis);
       String dimension = String.valueOf(daysBetween);
       getTracker(context).sendEvent(category, action + id, "User life in days " + dimension, value);
   }
   
	public static void setAppId(String bundleName) {
		// Before the tracker exists this does nothing, so it only takes effect after initTracker.
		if (tracker != null) {
			tracker.setAppId(bundleName);
		}
	}
   
	
}
