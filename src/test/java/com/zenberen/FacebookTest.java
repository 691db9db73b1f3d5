package com.zenberen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewAnimator;

import com.zenberen.FB.FacebookFeedManager;
import com.zenberen.FB.FbLogin;

import java.util.concurrent.Callable;

import mb.facebook.android.Facebook;
import mb.facebook.android.SessionStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

import standin.FacebookApi;
import standin.SdkHost;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FacebookTest.RealViewAnimator.class)
public class FacebookTest {

	/** Robolectric's own ViewAnimator shadow keeps an index of its own (no wrap-around, showPrevious gives -1); this one lets the real flipper code run. */
	@Implements(ViewAnimator.class)
	public static class RealViewAnimator extends ShadowViewGroup {
	}

	private SdkHost host;

	@After
	public void close() {
		if (host != null) {
			host.close();
		}
	}

	@Test
	public void loginOpensOnlyOnlineStoresTheSessionAndLoadsTheFeed() throws Exception {
		host = SdkHost.open();
		ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		host.click(facebookIcon());
		assertEquals("No network, connect and try to connect to facebook again", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(host.app).getNextStartedActivity());

		shadowOf(cm).setActiveNetworkInfo(online);
		FbLogin login = logIn().get();

		assertTrue(login.isFinishing());
		assertTrue(SessionStore.restore(new Facebook("app"), host.app));
		assertEquals(0, host.service.mainFlipper.getDisplayedChild());
		waitFor(() -> !host.service.fbAwaitingData);
		// the feed is in: the loading page counts on from 51, one step each 75 ms
		host.idleFor(100);
		int percent = Integer.parseInt(host.service.noNetworkText.getText().toString().replace("%", ""));
		host.idleFor(750);
		assertEquals((percent + 10) + "%", host.service.noNetworkText.getText().toString());
		host.idleFor(10000);
		assertEquals(1, host.service.mainFlipper.getDisplayedChild());
	}

	@Test
	public void thePageShowsFeedAndNotificationsPagedBySwipesAndTabs() throws Exception {
		host = SdkHost.open();
		FacebookApi fb = host.server.facebook;
		String ann = fb.addFriend("Ann Lee");
		String bob = fb.addFriend("Bob Ray");
		fb.addPost(ann, "Lunch at the pier", null, 3 * 60);
		fb.addPost(bob, "New bike!", null, 60);
		fb.addNotification(ann, "Ann Lee likes your photo.", "http://127.0.0.1/photo", 2 * 3600);
		InAppService service = host.service;
		logIn();
		waitFor(() -> service.fbFeedFlipper.getChildCount() == 2 && service.fbNotifFlipper.getChildCount() == 1);
		host.idleFor(10000);

		assertEquals(1, service.mainFlipper.getDisplayedChild());
		assertEquals(0, service.fbTabFlipper.getDisplayedChild());
		assertRow(service.fbFeedRows[0], "Bob Ray", "New bike!", "1 minute ago");
		assertRow(service.fbFeedRows[1], "Ann Lee", "Lunch at the pier", "3 minutes ago");
		assertRow(service.fbNotifRows[0], null, "Ann Lee likes your photo.", "2 hours ago");

		swipe(service.fbFeedRows[0].root, -60, 0);
		assertEquals(1, service.fbFeedFlipper.getDisplayedChild());
		swipe(service.fbFeedRows[1].root, 60, 0);
		assertEquals(0, service.fbFeedFlipper.getDisplayedChild());
		host.click(service.fbNotificationsTab);
		assertEquals(1, service.fbTabFlipper.getDisplayedChild());
		host.click(service.fbNewsfeedTab);
		assertEquals(0, service.fbTabFlipper.getDisplayedChild());
	}

	@Test
	public void tappingAnItemOpensItsLink() throws Exception {
		host = SdkHost.open();
		FacebookApi fb = host.server.facebook;
		fb.addPost(fb.addFriend("Ann Lee"), "Look at this", "http://127.0.0.1/ann/posts/1", 60);
		logIn();
		waitFor(() -> host.service.fbFeedFlipper.getChildCount() == 1);

		host.click(host.service.fbFeedRows[0].descriptionView);
		Intent view = shadowOf(host.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1/ann/posts/1", view.getDataString());
	}

	@Test
	public void aPostedStatusComesBackInTheFeedAndAnEmptyOneIsNotSent() throws Exception {
		host = SdkHost.open();
		FacebookApi fb = host.server.facebook;
		fb.addPost(fb.addFriend("Ann Lee"), "Morning all", null, 600);
		logIn();
		InAppService service = host.service;
		waitFor(() -> service.fbFeedFlipper.getChildCount() == 1);
		host.idleFor(10000);
		shadowOf(host.app).setComponentNameAndServiceForBindService(new ComponentName(host.app, InAppService.class),
				service.onBind(null));

		UpdateStatusActivity bar = openStatusBar();
		bar.searchInput.setText("Off to the beach");
		post(bar);
		assertTrue(bar.isFinishing());
		waitFor(() -> fb.feedMessages().contains("Off to the beach"));
		host.idleFor(5 * DateUtils.MINUTE_IN_MILLIS);
		waitFor(() -> service.fbFeedFlipper.getChildCount() == 2);
		assertEquals("Off to the beach", service.fbFeedRows[0].descriptionView.getText().toString());

		bar = openStatusBar();
		post(bar);
		assertTrue(bar.isFinishing());
		assertEquals(1, host.server.requestsContaining("/facebook/me/feed").size());
	}

	@Test
	public void aStoredSessionIsRestoredAtStartAndRefreshedWhenTheNetworkComesBack() throws Exception {
		host = SdkHost.begin();
		Facebook session = new Facebook("app");
		session.setAccessToken("stored-token");
		session.setAccessExpires(System.currentTimeMillis() + 3600 * 1000);
		SessionStore.save(session, host.app);
		host.server.facebook.addPost(host.server.facebook.addFriend("Ann Lee"), "Hello", null, 60);
		host.openApp();
		InAppService service = host.service;

		waitFor(() -> service.fbFeedFlipper.getChildCount() == 1);
		assertTrue(FacebookFeedManager.facebook.isSessionValid());
		assertEquals("robin.ash@example.com", InAppService.defaultPrefs.getString("USER_FB_MAIL", ""));
		assertNotNull(FacebookFeedManager.getInstance().profile.getPicture());
		assertEquals(1, host.server.requestsContaining("FROM+stream").size());
		String picture = InAppService.defaultPrefs.getString("USER_BM_URI", "");
		String picturePath = picture.substring(picture.indexOf("/facebook/pic/"));
		int pictureRequests = host.server.requestsContaining(picturePath).size();

		Intent down = new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true);
		host.app.sendBroadcast(down);
		host.idle();
		Intent up = new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
						NetworkInfo.State.CONNECTED));
		host.app.sendBroadcast(up);
		waitFor(() -> host.server.requestsContaining("FROM+stream").size() == 2);
		// the monitor wakes to restore the session, with the stored profile's picture
		waitFor(() -> host.server.requestsContaining(picturePath).size() > pictureRequests);
	}

	/** Taps Post; Robolectric lists the bind to the service as a started service, which it is not: taken off. */
	private void post(UpdateStatusActivity bar) throws Exception {
		bar.postButton.performClick();
		assertEquals(InAppService.class.getName(), shadowOf(host.app).getNextStartedService().getComponent().getClassName());
		host.idle();
	}

	private UpdateStatusActivity openStatusBar() throws Exception {
		host.click(facebookIcon());
		host.click(host.service.fbStatusTab);
		host.click(host.findText("What's On Your Mind.....?"));
		Intent intent = shadowOf(host.app).getNextStartedActivity();
		assertEquals("facebook", intent.getStringExtra("activity_flag"));
		return Robolectric.buildActivity(UpdateStatusActivity.class, intent).setup().get();
	}

	private static void assertRow(unnamed.OfferView row, String title, String text, String time) {
		if (title != null) {
			assertEquals(title, row.titleView.getText().toString());
		}
		assertEquals(text, row.descriptionView.getText().toString());
		assertEquals(time, row.sourceView.getText().toString());
		assertEquals(50, ((BitmapDrawable) row.iconView.getDrawable()).getBitmap().getWidth());
	}

	private void swipe(View view, float dx, float dy) throws Exception {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100 + dx / 2, 100 + dy / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
		host.idle();
	}

	private ActivityController<FbLogin> logIn() throws Exception {
		host.click(facebookIcon());
		Intent intent = shadowOf(host.app).getNextStartedActivity();
		assertEquals(FbLogin.class.getName(), intent.getComponent().getClassName());
		ActivityController<FbLogin> login = Robolectric.buildActivity(FbLogin.class, intent).setup();
		host.idle();
		if (login.get().isFinishing()) {
			login.pause().stop().destroy(); // as the system does: its sign-in listener goes
		}
		return login;
	}

	private View facebookIcon() {
		for (WidgetConfig w : host.service.iconViews.values()) {
			if ("FACEBOOK".equals(w.label)) {
				return w.icon;
			}
		}
		return null;
	}

	/** Runs the looper and background work (the Facebook requests run on their own threads) until the condition holds. */
	private void waitFor(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; !condition.call();) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			host.idle();
			Thread.sleep(20);
		}
		host.idle();
	}
}
