/*
 * Robolectric tests for the widget's TWITTER panel, run against the test server's Twitter
 * endpoints. signIn drives the OAuth flow: it taps the icon with no token, checks the authenticate
 * URL, fetches that URL without following redirects to read the callback in Location, and confirms
 * the callback resolves to OnAuthListener. It then starts that activity and expects a home intent.
 * Tests seed statuses and messages with minutesAgo times before signing in, then check the stored
 * token, event requests, row contents, tab and flipper positions, swipe paging, link opening and
 * tweeting from UpdateStatusActivity. assertRow, text and swipe read and drive the OfferView rows.
 */
package com.zenberen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.zenberen.Twitter.OnAuthListener;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.SdkHost;
import unnamed.OfferView;

@RunWith(RobolectricTestRunner.class)
public class TwitterTest {

	private SdkHost host;

	@After
	public void close() {
		if (host != null) {
			host.close();
		}
	}

	@Test
	public void tappingTwitterSignsInThroughTheAuthorizePageAndLoadsTheLists() throws Exception {
		host = SdkHost.open();
		// Data is seeded before signIn so the first load after authorization returns it.
		host.server.twitter.addStatus("ann", "Morning all", minutesAgo(5));
		host.server.twitter.addMessage("bob", "Lunch?", minutesAgo(1));

		ActivityController<OnAuthListener> callback = signIn();

		assertTrue(callback.get().isFinishing());
		// Exactly one access-token exchange must carry a verifier.
		assertEquals(1, host.server.requestsContaining("POST /twitter/oauth/access_token oauth_verifier=").size());
		String token = host.app.getSharedPreferences("TwitterPref", Context.MODE_PRIVATE).getString("oauthkey", null);
		// The stored token must start with the server account's id followed by "-".
		assertTrue(token.startsWith(host.server.twitter.account.getLong("id") + "-"));
		// A successful sign-in sends exactly one event 44 request, which other tests compare
		// against event 45.
		assertEquals(1, host.server.requestsContaining("category=5&event=44").size());
		assertEquals("Morning all", text(host.service.twitterTimelineRows[0]));
		assertEquals("Lunch?", text(host.service.twitterMessageRows[0]));
	}

	@Test
	public void aFailedFriendListStillSignsIn() throws Exception {
		host = SdkHost.open();
		// With the friend list failing, sign-in still reports event 44 and never event 45.
		host.server.twitter.friendsDown = true;
		signIn();
		assertEquals(1, host.server.requestsContaining("category=5&event=44").size());
		assertEquals(0, host.server.requestsContaining("category=5&event=45").size());
	}

	@Test
	public void aCallbackWithAWrongVerifierStoresNoTokenAndTheNextTapAsksAgain() throws Exception {
		host = SdkHost.open();
		host.server.twitter.addStatus("ann", "Morning all", minutesAgo(5));
		host.click(twitterIcon());
		// The real request token is reused so that only the verifier in the forged callback is
		// wrong.
		String token = Uri.parse(shadowOf(host.app).getNextStartedActivity().getDataString()).getQueryParameter("oauth_token");
		ActivityController<OnAuthListener> callback = Robolectric.buildActivity(OnAuthListener.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("oauth://t4jsample?oauth_token=" + token + "&oauth_verifier=forged")))
				.setup();
		host.idle();

		assertTrue(callback.get().isFinishing());
		// No key at all is stored in TwitterPref after the rejected callback.
		assertTrue(host.app.getSharedPreferences("TwitterPref", Context.MODE_PRIVATE).getAll().isEmpty());
		assertEquals(1, host.server.requestsContaining("category=5&event=45").size());
		assertFalse(host.service.twitterTimelineLoaded || host.service.twitterMessagesLoaded);
		// A normal signIn afterwards succeeds, which shows the next tap starts authorization
		// again.
		signIn();
		assertTrue(host.service.twitterTimelineLoaded && host.service.twitterMessagesLoaded);
	}

	@Test
	public void thePageShowsTimelineNewestFirstAndMessagesOnTheirTabPagedBySwipes() throws Exception {
		host = SdkHost.open();
		host.server.twitter.addStatus("ann", "Older news", minutesAgo(3 * 60));
		host.server.twitter.addStatus("cy", "Fresh news", minutesAgo(2));
		host.server.twitter.addMessage("bob", "See you at 8", minutesAgo(20));
		host.server.twitter.addMessage("dee", "Are you there?", minutesAgo(12));
		host.server.twitter.addMessage("dee", "Thanks!", minutesAgo(10));
		signIn();
		InAppService service = host.service;

		host.click(twitterIcon());
		host.click(service.twitterNewsfeedTab); // timeline tab
		// Child 4 of mainFlipper is the Twitter page; tab flipper child 0 is the timeline.
		assertEquals(4, service.mainFlipper.getDisplayedChild());
		assertEquals(0, service.twitterTabFlipper.getDisplayedChild());
		// Timeline rows are newest first: the 2-minute status comes before the 180-minute one,
		// which shows as "3 hours ago".
		assertRow(service.twitterTimelineRows[0], "cy", "Fresh news", "2 minutes ago");
		assertRow(service.twitterTimelineRows[1], "ann", "Older news", "3 hours ago");
		// A 60-pixel leftward swipe on a row moves the timeline flipper to child 1.
		swipe(service.twitterTimelineRows[0].descriptionView, -60, 0);
		assertEquals(1, service.twitterTimelineFlipper.getDisplayedChild());

		host.click(service.twitterMessagesTab); // messages tab
		assertEquals(1, service.twitterTabFlipper.getDisplayedChild());
		// Messages appear one row per sender, newest first. Dee's 10-minute message hides her
		// 12-minute one, so bob's 20-minute message is the second row.
		assertRow(service.twitterMessageRows[0], "dee", "Thanks!", "10 minutes ago");
		assertRow(service.twitterMessageRows[1], "bob", "See you at 8", "20 minutes ago");
		swipe(service.twitterMessageRows[0].descriptionView, -60, 0);
		assertEquals(1, service.twitterMessagesFlipper.getDisplayedChild());
		// A 60-pixel downward swipe on a message row returns the tab flipper to the timeline.
		swipe(service.twitterMessageRows[1].descriptionView, 0, 60);
		assertEquals(0, service.twitterTabFlipper.getDisplayedChild());
	}

	@Test
	public void tappingATweetOpensItsFirstLink() throws Exception {
		host = SdkHost.open();
		host.server.twitter.addStatus("ann", "Two reads: http://news.example/a and http://news.example/b", minutesAgo(9));
		host.server.twitter.addStatus("cy", "No link here", minutesAgo(1));
		signIn();
		InAppService service = host.service;
		host.click(twitterIcon());

		// Row 0 holds the newer status, which has no link, so the tap starts nothing; row 1 must
		// open the first of its two URLs.
		host.click(service.twitterTimelineRows[0].descriptionView);
		assertNull(shadowOf(host.app).getNextStartedActivity());
		host.click(service.twitterTimelineRows[1].descriptionView);
		Intent browser = shadowOf(host.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://news.example/a", browser.getDataString());
	}

	@Test
	public void whatsHappeningOpensTheBarThatTweetsAndTheTweetShowsAtTheNextRefresh() throws Exception {
		host = SdkHost.open();
		host.server.twitter.addStatus("ann", "Hi", minutesAgo(30));
		signIn();
		InAppService service = host.service;
		host.click(twitterIcon());
		host.click(service.twitterStatusTab); // status tab
		host.click(host.findText("What's Happening?"));
		Intent intent = shadowOf(host.app).getNextStartedActivity();
		assertEquals("twitter", intent.getStringExtra("activity_flag"));
		UpdateStatusActivity bar = Robolectric.buildActivity(UpdateStatusActivity.class, intent).setup().get();
		View tweet = SdkHost.findText(bar.getWindow().getDecorView(), "Tweet");

		// Tapping Tweet with the field still empty must not finish the bar.
		host.click(tweet);
		assertFalse(bar.isFinishing());
		((EditText) SdkHost.findText(bar.getWindow().getDecorView(), "")).setText("Hello from the bar");
		host.click(tweet);
		assertTrue(bar.isFinishing());
		assertEquals(1, host.server.requestsContaining("POST /twitter/1.1/statuses/update.json").size());

		// Advancing 20 minutes triggers a refresh, which puts the posted tweet above the 30-minute
		// "Hi".
		host.idleFor(20 * DateUtils.MINUTE_IN_MILLIS);
		assertEquals("Hello from the bar", text(service.twitterTimelineRows[0]));
		assertEquals("Hi", text(service.twitterTimelineRows[1]));
	}

	/** Taps TWITTER with no token, lets the browser follow the authorize page, and opens the callback it lands on. */
	private ActivityController<OnAuthListener> signIn() throws Exception {
		host.click(twitterIcon());
		Intent page = shadowOf(host.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertTrue(page.getDataString().startsWith(host.server.base() + "twitter/oauth/authenticate?oauth_token="));
		HttpURLConnection browser = (HttpURLConnection) new URL(page.getDataString()).openConnection();
		// Redirects are turned off so the callback URL can be read from the Location header
		// instead of being followed.
		browser.setInstanceFollowRedirects(false);
		Intent landing = new Intent(Intent.ACTION_VIEW, Uri.parse(browser.getHeaderField("Location")))
				.addCategory(Intent.CATEGORY_BROWSABLE);
		// resolveActivity shows that the manifest routes this browsable callback URI to
		// OnAuthListener.
		assertEquals(OnAuthListener.class.getName(),
				host.app.getPackageManager().resolveActivity(landing, 0).activityInfo.name);
		ActivityController<OnAuthListener> callback = Robolectric.buildActivity(OnAuthListener.class, landing).setup();
		host.idle();
		// After the callback is handled, an intent with the HOME category is started.
		assertTrue(shadowOf(host.app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		return callback;
	}

	private static void assertRow(OfferView row, String name, String text, String timeAgo) {
		assertEquals(name, row.titleView.getText().toString());
		assertEquals(text, text(row));
		assertEquals(timeAgo, row.sourceView.getText().toString());
	}

	private static String text(OfferView row) {
		return row.descriptionView.getText().toString();
	}

	/**
	 * Sends down, a halfway move and up, all stamped with one time, from (100, 100); idle then
	 * runs any posted paging work.
	 */
	private void swipe(View view, float dx, float dy) throws Exception {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100 + dx / 2, 100 + dy / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
		host.idle();
	}

	private static Date minutesAgo(int minutes) {
		// MINUTE_IN_MILLIS is a long, so the product is computed in long arithmetic and cannot
		// overflow int.
		return new Date(System.currentTimeMillis() - minutes * DateUtils.MINUTE_IN_MILLIS);
	}

	/**
	 * Returns the last-shown TWITTER icon view, or null if there is none, in which case a click on
	 * it fails.
	 */
	private View twitterIcon() {
		for (WidgetConfig w : host.service.iconViews.values()) {
			if ("TWITTER".equals(w.label)) {
				return w.icon;
			}
		}
		return null;
	}
}
