package com.zenberen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewRootImpl;

import java.util.Collections;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import standin.Reporting;
import standin.SdkHost;

/** The service's background work: events, the country/config/ping schedules, network changes, the icon-store upload. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

	private static final long MINUTE = DateUtils.MINUTE_IN_MILLIS, DAY = DateUtils.DAY_IN_MILLIS;
	private SdkHost host;
	private Reporting reporting;

	@After
	public void tearDown() {
		if (host != null) {
			host.close();
		}
	}

	/** Opens the app; the system's sticky connectivity broadcast reaches the service's receiver as it registers. */
	private void open() throws Exception {
		host = SdkHost.begin();
		reporting = host.server.backend.reporting;
		host.app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		host.openApp();
	}

	private int asked(String path) {
		return host.server.requestsContaining("/api/app/" + path).size();
	}

	private void foreground(String pkg) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(pkg, pkg + ".Main");
		shadowOf((ActivityManager) host.app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	@Test
	public void matrixLeftOpenWhenAnotherAppComesToTheFrontIsReportedAndClosed() throws Exception {
		open();
		foreground(host.app.getPackageName());
		host.idleFor(3000);
		host.click(host.windows().get(0));
		assertTrue(host.service.iconsShowing);
		foreground("org.example.other");
		host.idleFor(3000);
		assertEquals(Collections.singletonList("5/47"), reporting.events);
		assertFalse(host.service.iconsShowing);
	}

	/** The clock runs on by the minutes; then the country, config and ping requests so far are counted. */
	private void after(long minutes, String countryConfigPing) throws Exception {
		host.idleFor(minutes * MINUTE);
		assertEquals(countryConfigPing, asked("getclientcountry") + " " + asked("config") + " " + asked("ping"));
	}

	@Test
	public void countryConfigAndPingAreAskedAtStartAndAgainAfterTheirDelays() throws Exception {
		open();
		reporting.ping = "2\nhours";
		after(0, "1 1 0");
		after(59, "1 1 0");
		after(2, "1 1 1"); // an hour after the start
		reporting.country = null;
		reporting.config = null;
		reporting.ping = "busy";
		after(118, "1 1 1");
		after(2, "1 1 2"); // the 2 hours the ping answered
		reporting.ping = "48";
		after(3, "1 1 2");
		after(2, "1 1 3"); // 5 minutes after a ping that failed
		after(1253, "1 1 3");
		after(2, "2 2 3"); // 24 hours after the country and the config came
		reporting.country = "DE";
		after(8, "2 2 3");
		after(2, "3 2 3"); // 10 minutes after the country failed
		after(48, "3 2 3");
		after(2, "3 3 3"); // an hour after the config failed
	}

	@Test
	public void losingTheNetworkStopsTheFetchesAndGettingItBackRunsThemAgain() throws Exception {
		open();
		ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
				.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
		host.idleFor(2 * DAY);
		assertEquals("1 1 1", asked("getclientcountry") + " " + asked("config") + " " + asked("getoffers"));
		host.click(host.windows().get(0));
		host.click(host.service.iconViews.get(slotOf("FACEBOOK")).icon);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No network"));

		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
				.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi));
		host.idle();
		assertEquals("2 2 2", asked("getclientcountry") + " " + asked("config") + " " + asked("getoffers"));
		assertEquals("Please Wait...", host.service.noNetworkText.getText().toString());
	}

	@Test
	public void theDailyUploadSendsTheIconsAsTheUserMovedThem() throws Exception {
		open();
		host.click(host.windows().get(0));
		for (View window : host.windows()) {
			((ViewRootImpl) window.getParent()).dispatchAppVisibility(true); // as the system does for an overlay once it is shown
		}
		host.idleFor(100);
		int from = slotOf("TWITTER"), to = 0;
		while (host.service.iconViews.containsKey(to)) {
			to++;
		}
		WidgetConfig twitter = host.service.iconViews.get(from);
		int dx = host.service.layoutMetrics.getIconLeft(to) - twitter.layoutParams.x;
		int dy = host.service.layoutMetrics.getIconTop(to) - twitter.layoutParams.y;
		twitter.icon.performLongClick();
		touch(twitter.icon, MotionEvent.ACTION_DOWN, 0, 0);
		touch(twitter.icon, MotionEvent.ACTION_MOVE, dx, dy);
		touch(twitter.icon, MotionEvent.ACTION_UP, dx, dy);
		host.idle();
		int uploads = reporting.iconUploads.size();
		host.idleFor(DAY);
		assertEquals(uploads + 1, reporting.iconUploads.size());
		String body = reporting.iconUploads.get(uploads);
		assertTrue(body, body.contains("\"key\":\"TWITTER\",\"page_id\":" + to + ","));
	}

	private int slotOf(String key) {
		for (Map.Entry<Integer, WidgetConfig> e : host.service.iconViews.entrySet()) {
			if (key.equals(e.getValue().label)) {
				return e.getKey();
			}
		}
		throw new AssertionError("no " + key + " icon");
	}


	private static void touch(View view, int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}
}


