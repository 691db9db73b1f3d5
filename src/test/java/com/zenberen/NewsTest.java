/*
 * Tests how news sources are pinned, how their feeds are fetched and shown, and how the feeds are
 * refreshed. Items are added to the host's RSS server under the feed address of a source index
 * from `NewsSourceRegistry.sourcesByIndex`. A source is pinned by calling its drag listener
 * directly. The tests then check the per-source `ImageQueue` in `InAppService.bitmapCache`, the
 * rows of the feed page, the loading page's percent text and how many requests reached the server.
 * `date` ties each title to a fixed timestamp, so the expected row text can be worked out from the
 * title alone.
 */
package com.zenberen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.SdkHost;

/** News: pinning an RSS source, its feed page, opening an item and the 20-minute refresh, against the local RSS stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	/**
	 * Indexes into `NewsSourceRegistry.sourcesByIndex`; `feed` turns each one into the address its
	 * items are served under.
	 */
	private static final int NYT = 2, CNN = 1, FOX = 5;
	private SdkHost host;
	private InAppService service;

	@Before
	public void open() throws Exception {
		host = SdkHost.open();
		service = host.service;
	}

	@After
	public void close() {
		host.close();
	}

	@Test
	public void pinningASourceLoadsItsFeedInTheBackground() throws Exception {
		// Six items exist, but the queue keeps only the newest five, newest first, so `One` is
		// dropped.
		addItems(CNN, "One", "Two", "Three", "Four", "Five", "Six");
		addItems(NYT, "A", "B", "C", "D");
		pin("NEWS", CNN, 0);
		pin("NEWS", NYT, 1);

		// Pinning fetched the feed exactly once, in the background, before any tap.
		assertEquals(1, host.server.requestsContaining("GET /rss/rss.cnn.com/rss/cnn_topstories.rss").size());
		ImageQueue cnn = InAppService.bitmapCache.get(CNN);
		assertTrue(cnn.ready);
		assertEquals("[Six, Five, Four, Three, Two]", cnn.titleQueue.toString());
		assertEquals("http://news.example/Six", cnn.linkQueue.peekFirst().toString());
		// four items are too few: the source stays unread
		assertFalse(InAppService.bitmapCache.get(NYT).ready);
	}

	@Test
	public void tappingAPinnedSourceShowsItsFeedPage() throws Exception {
		// The null entry becomes an item titled `Three` with no description; see `addItems`.
		addItems(CNN, "One", "Two", null, "Four", "Five");
		pin("NEWS", CNN, 0);
		service.iconViews.get(0).icon.performClick();
		host.idle();

		assertEquals(2, service.mainFlipper.getDisplayedChild());
		assertTrue(service.isOffersOpen());
		assertEquals(5, service.rssFlipper.getChildCount());
		TextView title = service.newsRows[0].titleView;
		// A row title reads as the item's date, then ` / `, then its title, and its first
		// character is coloured #e91e34, the same colour the page indicator uses.
		assertEquals(date("Five") + " / Five", title.getText().toString());
		ForegroundColorSpan[] colour = ((Spanned) title.getText()).getSpans(0, 1, ForegroundColorSpan.class);
		assertEquals(Color.parseColor("#e91e34"), colour[0].getForegroundColor());
		assertEquals("Text of Four", service.newsRows[1].subtitleView.getText().toString());
		// an item without a description shows an empty text
		assertEquals("", service.newsRows[2].subtitleView.getText().toString());
		assertEquals("#e91e34", service.pageIndicator.color);
		assertEquals(5, service.pageIndicator.count);

		// A swipe from x 300 to 200 goes forward one page and a swipe from 200 to 300 goes back;
		// the indicator follows the page.
		swipe(service.newsRows[0].titleView, 300, 200);
		assertEquals(1, service.rssFlipper.getDisplayedChild());
		assertEquals(1, service.pageIndicator.index);
		swipe(service.newsRows[1].titleView, 200, 300);
		assertEquals(0, service.rssFlipper.getDisplayedChild());
		assertEquals(0, service.pageIndicator.index);
	}

	@Test
	public void beforeTheFeedIsInTheLoadingPageCountsUp() throws Exception {
		// The source has no items yet, so the tap can only show loading page 0.
		pin("NEWS", FOX, 0); // the site serves no feed yet
		service.iconViews.get(0).icon.performClick();
		host.idleFor(1000);

		assertEquals(0, service.mainFlipper.getDisplayedChild());
		assertTrue(service.noNetworkText.getText().toString().matches("\\d+%"));
		assertEquals(Color.parseColor("#042a62"), service.noNetworkText.getCurrentTextColor());
		// After 11 s in all, the counter stands at 50%; the feed page only comes up once the
		// refresh has brought in five items.
		host.idleFor(10000);
		assertEquals("50%", service.noNetworkText.getText().toString());

		addItems(FOX, "One", "Two", "Three", "Four", "Five");
		host.idleFor(20 * DateUtils.MINUTE_IN_MILLIS); // the refresh brings the feed in
		host.idleFor(5000);
		assertEquals("100%", service.noNetworkText.getText().toString());
		assertEquals(2, service.mainFlipper.getDisplayedChild());
		assertEquals(date("Five") + " / Five", service.newsRows[0].titleView.getText().toString());
	}

	@Test
	public void aFeedArrivingBeforeHalfWayJumpsTheLoadingPageToTheSecondHalfOnce() throws Exception {
		pin("NEWS", FOX, 0);
		service.iconViews.get(0).icon.performClick();
		host.idleFor(1000);
		addItems(FOX, "One", "Two", "Three", "Four", "Five");
		// the network comes back: the feeds are read again at once
		host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
				.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
		host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
						NetworkInfo.State.CONNECTED)));
		int percent = 0;
		// Polls every 100 ms, up to ten times, until the counter passes 50%.
		for (int i = 0; i < 10 && percent <= 50; i++) {
			host.idleFor(100);
			percent = Integer.parseInt(service.noNetworkText.getText().toString().replace("%", ""));
		}
		// With the feed in before the half-way mark, the counter jumps to just above 50% instead
		// of climbing step by step.
		assertTrue(percent > 50 && percent < 60);
		host.idleFor(750); // one step each 75 ms
		// 750 ms at one step every 75 ms is ten steps, so for example 52% becomes 62%.
		assertEquals((percent + 10) + "%", service.noNetworkText.getText().toString());
		host.idleFor(5000);
		assertEquals(2, service.mainFlipper.getDisplayedChild());
	}

	@Test
	public void itemsWithoutALinkOrDateAreLeftOutAndARowOpensItsLink() throws Exception {
		addItems(CNN, "One", "Two");
		// An item without a link and an item without a date are dropped, which leaves exactly the
		// five titled items.
		host.server.rss.addItem(feed(CNN), "No link", null, "Text", date("No link"));
		addItems(CNN, "Three");
		host.server.rss.addItem(feed(CNN), "No date", "http://news.example/No date", "Text", null);
		addItems(CNN, "Four", "Five");
		pin("NEWS", CNN, 0);
		service.iconViews.get(0).icon.performClick();
		host.idle();

		assertEquals(2, service.mainFlipper.getDisplayedChild());
		String[] shown = {"Five", "Four", "Three", "Two", "One"};
		for (int i = 0; i < 5; i++) {
			assertEquals(date(shown[i]) + " / " + shown[i], service.newsRows[i].titleView.getText().toString());
		}
		host.click(service.newsRows[1].titleView);
		Intent view = null;
		// Drains every started intent and keeps the last `ACTION_VIEW`; other screens may have
		// been started as well.
		for (Intent i; (i = shadowOf(host.app).getNextStartedActivity()) != null;) {
			view = Intent.ACTION_VIEW.equals(i.getAction()) ? i : view;
		}
		assertEquals(Uri.parse("http://news.example/Four"), view.getData());
		// The link is opened with `FLAG_ACTIVITY_NEW_TASK`, since it is started from the service
		// rather than from an activity.
		assertTrue((view.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void theRefreshReplacesFullFeedsWhileOnline() throws Exception {
		addItems(CNN, "One", "Two", "Three", "Four", "Five");
		addItems(FOX, "A", "B", "C", "D", "E");
		addItems(NYT, "V", "W", "X");
		pin("NEWS", CNN, 0);
		pin("NEWS", FOX, 1);
		pin("NEWS", NYT, 2);
		service.iconViews.get(0).icon.performClick();
		host.idle();

		addItems(CNN, "Six");
		// This item's link is not a URL, so the whole feed fails to read and FOX keeps its earlier
		// five titles.
		host.server.rss.addItem(feed(FOX), "F", "no link", "Text", date("F")); // the feed fails to read
		addItems(NYT, "Y"); // still short
		host.idleFor(20 * DateUtils.MINUTE_IN_MILLIS);
		// Two requests each for CNN and NYT: the one made at pinning and the one made by the
		// refresh; NYT has four items, still too few to be ready.
		assertEquals(2, host.server.requestsContaining("GET /rss/rss.cnn.com/").size());
		assertEquals(2, host.server.requestsContaining("GET /rss/rss.nytimes.com/").size());
		assertEquals(date("Six") + " / Six", service.newsRows[0].titleView.getText().toString());
		assertEquals("[E, D, C, B, A]", InAppService.bitmapCache.get(FOX).titleQueue.toString());
		assertFalse(InAppService.bitmapCache.get(NYT).ready);

		// Once the device reports no connectivity, the next refresh sends no request and the row
		// keeps `Six`.
		host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
				.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
		addItems(CNN, "Seven");
		host.idleFor(20 * DateUtils.MINUTE_IN_MILLIS);
		assertEquals(2, host.server.requestsContaining("GET /rss/rss.cnn.com/").size());
		assertEquals(date("Six") + " / Six", service.newsRows[0].titleView.getText().toString());
	}

	/** Drags the source's icon from the category's row onto the grid slot, as a user pins it. */
	private void pin(String category, int channel, int slot) throws Exception {
		// Lists the category's sources directly, without opening the matrix first.
		service.floatingIconManager.showIcons(category);
		for (WidgetConfig icon : service.floatingIconManager.placedIcons) {
			if (icon.id == channel) {
				// The long click arms the drag, and the touch listener read back from the view
				// then receives down, move and up. The offsets are given as coordinates starting
				// from (0, 0), so the move moves the window by exactly dx, dy.
				icon.icon.performLongClick();
				View.OnTouchListener drag = shadowOf(icon.icon).getOnTouchListener();
				int dx = service.floatingIconManager.metrics.getIconLeft(slot) - icon.layoutParams.x;
				int dy = service.floatingIconManager.metrics.getIconTop(slot) - icon.layoutParams.y;
				drag.onTouch(icon.icon, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
				drag.onTouch(icon.icon, MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, dx, dy, 0));
				drag.onTouch(icon.icon, MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, dx, dy, 0));
				break;
			}
		}
		host.idle();
		// Fails the test if the drop did not put this source into the slot.
		assertEquals(channel, service.iconViews.get(slot).id.intValue());
	}

	private void swipe(View row, float fromX, float toX) throws Exception {
		row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 10, 0));
		// A horizontal swipe along y = 10 that passes through the midpoint, taking 20 ms in all.
		row.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 10, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, 10, 0));
		host.idle();
	}

	/** Items named by their titles, oldest first; a null title is an item with only a link (so no text). */
	private void addItems(int channel, String... titles) {
		for (int i = 0; i < titles.length; i++) {
			// A null title is stored as `Three`, with a link and date taken from that name but no
			// description.
			String title = titles[i] == null ? "Three" : titles[i];
			host.server.rss.addItem(feed(channel), title, "http://news.example/" + title,
					titles[i] == null ? null : "Text of <b>" + title + "</b>", date(title));
		}
	}

	/**
	 * The minute is 10 plus the title's hash mod 50, so it falls between 10 and 59 and always has
	 * two digits; for example a remainder of 3 gives minute 13.
	 */
	private static String date(String title) {
		return "Tue, 15 Dec 2026 10:" + (10 + Math.abs(title.hashCode()) % 50) + ":00 GMT";
	}

	private static String feed(int channel) {
		return NewsSourceRegistry.sourcesByIndex.get(channel).feedUrl;
	}
}
