/*
 * Tests how offers and ads are fetched and shown. Tests that must set up server data before the
 * service starts call `SdkHost.begin()`, fill `host.server.backend.offers` and then call
 * `openApp()`; the others start from `SdkHost.open()`. The results are read from
 * `InAppService.pendingOffers`, `OfferStore`, the `UpdateStatusActivity` screens (found by a
 * boolean extra through `startedScreen`), the analytics events and the browser intents. There is
 * no `@Before`, so every test must assign `host` itself before `tearDown` closes it.
 */
package com.zenberen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import com.google.analytics.tracking.android.GoogleAnalytics;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.Offers;
import standin.SdkHost;
import unnamed.AdCardView;
import unnamed.Analytics;
import unnamed.AppConfig;
import unnamed.Offer;
import unnamed.OfferStore;
import unnamed.RequestUrls;

/** Offers and ads as the service fetches and shows them. */
@RunWith(RobolectricTestRunner.class)
public class OffersTest {

	private SdkHost host;

	@After
	public void tearDown() {
		host.close();
	}

	@Test
	public void afterTheCountryTheTenBestOffersAreFetchedWithTheirIcons() throws Exception {
		// `begin()` does not start the service yet, which leaves room to load offers and take the
		// backend down first.
		host = SdkHost.begin();
		for (int rate = 1; rate <= 12; rate++) {
			host.server.backend.offers.addOffer("App " + rate, "Text " + rate, "com.example.app" + rate, rate);
		}
		// This offer has the highest rate but no description, and it never appears among the
		// fetched offers.
		host.server.backend.offers.addOffer("Broken", "Text", "com.example.broken", 20).description = null;
		host.server.backend.offers.down = true;
		host.openApp();
		// With the backend down, the first fetch fails and leaves no pending offers.
		assertEquals(0, InAppService.pendingOffers.size());

		List<String> requests = host.server.requests;
		// The country is requested first, and the first offers request after it carries
		// `impression=0` and the returned country.
		int country = requests.indexOf("GET /api/app/getclientcountry");
		assertTrue(country >= 0);
		assertTrue(requests.subList(country, requests.size()).toString().contains("/api/app/getoffers?impression=0"));
		assertTrue(host.server.requestsContaining("getoffers").get(0).contains("&country=US&"));
		// a failed request is retried in an hour
		host.server.backend.offers.down = false;
		host.idleFor(DateUtils.HOUR_IN_MILLIS);
		// Of the thirteen offers, the ten with the highest rates are kept, from rate 12 down to 3,
		// each with a non-empty cached image file.
		assertEquals(10, InAppService.pendingOffers.size());
		for (int i = 0; i < 10; i++) {
			Offer offer = InAppService.pendingOffers.get(i);
			assertEquals("App " + (12 - i), offer.getTitle());
			assertTrue(new File(offer.getCachedImageUrl()).length() > 0);
		}
		assertEquals(10, OfferStore.getInstance().getOffers().size());
	}

	@Test
	public void theOfferWallListsTheOffersAndOpensTheTappedOne() throws Exception {
		host = SdkHost.begin();
		host.server.backend.offers.addOffer("Low", "Low text", "com.example.low", 1);
		host.server.backend.offers.addOffer("High", "High text", "com.example.high", 2);
		host.openApp();
		// Opening the wall counts one impression on the backend.
		ActivityController<UpdateStatusActivity> wall = openWall();
		assertEquals(1, host.server.backend.offers.impressions);
		ListView list = (ListView) find(wall.get().getWindow().getDecorView(), ListView.class);
		assertEquals(2, list.getChildCount());
		// Rows are sorted by rate, so `High` (rate 2) comes before `Low`; the icon is drawn as a
		// bitmap 50 px wide.
		AdCardView card = (AdCardView) ((ViewGroup) list.getChildAt(0)).getChildAt(0);
		assertEquals("High", card.titleText.getText().toString());
		assertEquals("High text", card.descText.getText().toString());
		ImageView icon = (ImageView) find(card.iconContainer, ImageView.class);
		assertEquals(50, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());

		// Tapping a row opens the offer's tracking URL and records its package as the last one
		// clicked.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent browser = shadowOf(host.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(InAppService.pendingOffers.get(0).getTrackingUrl(), browser.getDataString());
		assertEquals("com.example.high", InAppService.clickedPackageName);

		ViewGroup layout = (ViewGroup) ((ViewGroup) wall.get().findViewById(android.R.id.content)).getChildAt(0);
		((ViewGroup) layout.getChildAt(0)).getChildAt(0).performClick();
		assertTrue(wall.get().isFinishing());
	}

	@Test
	public void installingTheLastClickedOfferWithinFifteenMinutesSendsTheConversion() throws Exception {
		host = SdkHost.begin();
		host.server.backend.offers.addOffer("High", "High text", "com.example.high", 1.25);
		host.openApp();
		tapFirstOffer();
		// Installing a package other than the clicked one sends no conversion events.
		installed("com.example.other");
		assertEquals(0, conversions().size());
		installed("com.example.high");
		List<String[]> sent = conversions();
		// Three events are sent; the last carries the rate times 1000, so 1.25 becomes 1250.
		assertEquals(3, sent.size());
		assertEquals("Converssion Click on HighBy AppId : ", sent.get(0)[0]);
		assertEquals("Total converssions", sent.get(2)[0]);
		assertEquals("1250", sent.get(2)[3]);

		tapFirstOffer();
		// the click is timed by the wall clock (System.currentTimeMillis), which the looper does not move
		InAppService.offerClickTime -= 15 * DateUtils.MINUTE_IN_MILLIS;
		installed("com.example.high");
		assertEquals(3, conversions().size());
	}

	private static List<String[]> conversions() {
		List<String[]> found = new java.util.ArrayList<String[]>();
		for (String[] e : GoogleAnalytics.getInstance(null).getTracker(AppConfig.analyticsId).getEvents()) {
			// Matches both `Converssion Click…` and `Total converssions`.
			if (e[0].contains("onverssion")) {
				found.add(e);
			}
		}
		return found;
	}

	private void tapFirstOffer() throws Exception {
		ActivityController<UpdateStatusActivity> wall = openWall();
		ListView list = (ListView) find(wall.get().getWindow().getDecorView(), ListView.class);
		list.performItemClick(list.getChildAt(0), 0, 0);
		// The wall is destroyed so the next tap opens a fresh one.
		wall.pause().stop().destroy();
		host.idle();
	}

	private void installed(String pkg) throws Exception {
		// Sends the package-added broadcast that the platform would send when the app is
		// installed.
		host.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
		host.idle();
	}

	/** Opens the offer wall from its icon, its list laid out. */
	private ActivityController<UpdateStatusActivity> openWall() throws Exception {
		host.click(host.service.collapsedIcon);
		host.click(icon("OFFERWALL").icon);
		ActivityController<UpdateStatusActivity> wall = startedScreen("offerwall");
		host.idle();
		ListView list = (ListView) find(wall.get().getWindow().getDecorView(), ListView.class);
		// ListView only creates its row views during layout, so without measuring and laying it
		// out `getChildCount` would return 0.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return wall;
	}

	@Test
	public void withNoOffersTheWallIconShowsTheLoadingScreen() throws Exception {
		host = SdkHost.open();
		host.click(host.service.collapsedIcon);
		host.click(icon("OFFERWALL").icon);
		ActivityController<UpdateStatusActivity> loading = startedScreen("show_loading");
		// With no offers stored, the wall icon opens the loading screen instead of the wall.
		assertNotNull(findText(loading, "Loading..."));
		loading.pause().stop().destroy();

		// With no active network, the same screen shows `No Network Connectivity` instead.
		shadowOf((ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		host.click(icon("OFFERWALL").icon);
		assertNotNull(findText(startedScreen("show_loading"), "No Network Connectivity"));
	}

	@Test
	public void offersArrivingUnderTheLoadingScreenReplaceItWithTheWall() throws Exception {
		host = SdkHost.open();
		host.server.backend.offers.addOffer("High", "High text", "com.example.high", 2);
		host.click(host.service.collapsedIcon);
		// The icon is tapped directly, so the loading screen starts before the fetch runs.
		icon("OFFERWALL").icon.performClick(); // the screen comes up before the offers are fetched again
		ActivityController<UpdateStatusActivity> loading = startedScreen("show_loading");
		host.idle();
		// Once the offers arrive, the loading screen finishes and a wall with the one offer is
		// started.
		assertTrue(loading.get().isFinishing());
		assertEquals(1, ((ListView) find(startedScreen("offerwall").get().getWindow().getDecorView(), ListView.class))
				.getAdapter().getCount());
	}

	@Test
	public void theLoadingScreenAndTheNewsRowsShowBanners() throws Exception {
		host = SdkHost.open();
		host.click(host.service.collapsedIcon);
		host.click(icon("OFFERWALL").icon);
		ActivityController<UpdateStatusActivity> loading = startedScreen("show_loading");
		host.idle();
		ImageView houseAd = (ImageView) find(loading.get().findViewById(android.R.id.content), ImageView.class);
		// The loading screen shows the house ad image, 300 px wide.
		assertEquals(300, ((BitmapDrawable) houseAd.getDrawable()).getBitmap().getWidth());
		loading.pause().stop().destroy();

		// without a house ad image the slot takes the MoPub banner
		host.server.backend.offers.houseAd = false;
		// With `houseAd` off, the loading screen shows the banner in place of the image.
		host.click(icon("OFFERWALL").icon);
		loading = startedScreen("show_loading");
		host.idle();
		assertNotNull(findText(loading, "Ad YOUR_BANNER_AD_UNIT_ID"));
		loading.pause().stop().destroy();

		// sliding the news panel up shows the banner under the row
		openNewsPage();
		BannerAdView row = host.service.newsRows[0];
		// The row's ad container stays gone until the panel is slid up.
		assertEquals(View.GONE, row.adContainer.getVisibility());
		View arrow = host.service.prevArrow;
		// An upward swipe of 100 px in 20 ms on the arrow slides the panel up.
		arrow.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
		arrow.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 200, 0));
		host.idle();
		assertEquals(View.VISIBLE, row.adContainer.getVisibility());
		assertNotNull(SdkHost.findText(row.adContainer, "Ad YOUR_BANNER_AD_UNIT_ID"));
	}

	@Test
	public void tappingANewsItemOpensTheInterstitialUntilBack() throws Exception {
		host = SdkHost.open();
		openNewsPage();
		// Tapping a row starts the interstitial screen; pressing back finishes it.
		host.click(host.service.newsRows[0].titleView);

		ActivityController<UpdateStatusActivity> screen = startedScreen("is_start_IntercisialActivity");
		assertNotNull(findText(screen, "Interstitial YOUR_INTERSTITIAL_AD_UNIT_ID"));
		screen.get().onBackPressed();
		assertTrue(screen.get().isFinishing());
		screen.pause().stop().destroy();
	}

	@Test
	public void monetisationIconsOpenTheirOffers() throws Exception {
		host = SdkHost.begin();
		Offers.Offer low = host.server.backend.offers.addOffer("Low", "Low text", "com.example.low", 1);
		Offers.Offer high = host.server.backend.offers.addOffer("High", "High text", "com.example.high", 2);
		// the grid a previous run stored: the menu, a category icon, a surprise icon and the rotating offer icon
		Analytics store = Analytics.getInstance(host.app, InAppService.prefsLock);
		String[][] grid = { { "big_m", "M", "5" }, { "search", "SEARCH", "17" }, { "add", "ADD", "11" },
				{ "facebook_s", "FACEBOOK", "3" }, { "twitter_s", "TWITTER", "10" }, { "icon_offer_wall", "OFFERWALL", "4" },
				{ "mobilda_celebs_s", "CELEBS", "0" }, { "icon_offer_wall", "SURPRISE1", "1" },
				{ "icon_offer_wall", "SWITCH_OFFERWALL", "2" }, { "mobilda_finance_s", "FINANCE", "6" } };
		for (String[] icon : grid) {
			store.addEntry(0, 0, icon[0], icon[1].equals("CELEBS") ? 48 : icon[1].equals("FINANCE") ? 50 : -1, icon[1],
					Integer.parseInt(icon[2]), -1);
		}
		host.openApp();
		host.click(host.service.collapsedIcon);

		// the rotating icon takes a new offer image every 4 seconds
		ImageView rotating = icon("SWITCH_OFFERWALL").icon;
		Bitmap first = ((BitmapDrawable) rotating.getDrawable()).getBitmap();
		assertNotNull(first);
		// The image stays the same at 3900 ms and has changed by 4000 ms.
		host.idleFor(3900);
		assertSame(first, ((BitmapDrawable) rotating.getDrawable()).getBitmap());
		host.idleFor(100);
		assertNotSame(first, ((BitmapDrawable) rotating.getDrawable()).getBitmap());
		host.click(rotating);
		// The rotating icon opens the offer its image currently shows, found at
		// `bannerOfferIndex`.
		assertEquals(InAppService.pendingOffers.get(host.service.bannerOfferIndex).getTrackingUrl(), browserUrl());

		host.click(icon("CELEBS").icon);
		// Each category icon opens a click URL built from its raw resource id and sends its own
		// reporting event.
		assertTrue(browserUrl().startsWith(RequestUrls.baseUrl + "app/click?category_id=" + com.mobildanewsapp.R.raw.celebs + "&"));
		assertTrue(host.server.backend.reporting.events.contains("3/20"));
		host.click(icon("FINANCE").icon);
		assertTrue(browserUrl().startsWith(RequestUrls.baseUrl + "app/click?category_id=" + com.mobildanewsapp.R.raw.finance + "&"));
		assertTrue(host.server.backend.reporting.events.contains("3/24"));

		host.click(icon("SURPRISE1").icon);
		String url = browserUrl();
		// The surprise icon may open either offer, so the test works out which one from the URL.
		// It then checks for the `sub_id` suffix and that the clicked package is the part of the
		// preview URL after `id=`.
		Offers.Offer opened = url.startsWith(low.trackingUrl + "&") ? low : high;
		assertTrue(url.startsWith(opened.trackingUrl + "&sub_id="));
		assertEquals(opened.previewUrl.substring(opened.previewUrl.indexOf("id=") + 3), InAppService.clickedPackageName);
	}

	/** The address of the last page opened in the browser. */
	private String browserUrl() {
		String url = null;
		// Drains every started intent and keeps the last `ACTION_VIEW` address; returns null when
		// there is none.
		for (Intent i; (i = shadowOf(host.app).getNextStartedActivity()) != null;) {
			url = Intent.ACTION_VIEW.equals(i.getAction()) ? i.getDataString() : url;
		}
		return url;
	}

	/** Pins the CNN source from the news category onto slot 0, as a user drags it, and taps it. */
	private void openNewsPage() throws Exception {
		String feed = NewsSourceRegistry.sourcesByIndex.get(1).feedUrl;
		for (String title : new String[] { "One", "Two", "Three", "Four", "Five" }) {
			// Five items are enough for index 1 to be ready; all of them share one date.
			host.server.rss.addItem(feed, title, "http://news.example/" + title, "Text", "Tue, 15 Dec 2026 10:10:00 GMT");
		}
		host.service.floatingIconManager.showIcons("NEWS");
		for (WidgetConfig icon : host.service.floatingIconManager.placedIcons) {
			// Pins index 1 into slot 0 with the same direct drag as `pin` in `NewsTest`, then taps
			// it.
			if (icon.id == 1) {
				icon.icon.performLongClick();
				View.OnTouchListener drag = shadowOf(icon.icon).getOnTouchListener();
				int dx = host.service.floatingIconManager.metrics.getIconLeft(0) - icon.layoutParams.x;
				int dy = host.service.floatingIconManager.metrics.getIconTop(0) - icon.layoutParams.y;
				drag.onTouch(icon.icon, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
				drag.onTouch(icon.icon, MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, dx, dy, 0));
				drag.onTouch(icon.icon, MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, dx, dy, 0));
				break;
			}
		}
		host.idle();
		host.click(host.service.iconViews.get(0).icon);
	}

	private static TextView findText(ActivityController<UpdateStatusActivity> screen, String text) {
		return SdkHost.findText(screen.get().getWindow().getDecorView(), text);
	}

	private static View find(View view, Class<?> type) {
		// Searches depth-first and checks the view itself before its children, so the first match
		// in child order wins.
		if (type.isInstance(view)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private ActivityController<UpdateStatusActivity> startedScreen(String extra) {
		// Intents read before the match are used up, so a later call only sees screens started
		// after it.
		for (Intent i; (i = shadowOf(host.app).getNextStartedActivity()) != null;) {
			if (i.getBooleanExtra(extra, false)) {
				return Robolectric.buildActivity(UpdateStatusActivity.class, i).setup();
			}
		}
		// No started screen carried the extra.
		fail("no screen with " + extra);
		return null;
	}

	private WidgetConfig icon(String label) {
		// Returns the first grid icon with this label, or null.
		for (WidgetConfig icon : host.service.iconViews.values()) {
			if (icon.label.equals(label)) {
				return icon;
			}
		}
		return null;
	}
}
