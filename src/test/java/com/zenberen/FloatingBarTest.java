/*
 * Drives the floating widget under Robolectric by sending synthetic touches and clicks to the
 * service's floating views. After each gesture it checks which views are attached as windows,
 * where their WindowManager positions sit against the slot grid in `layoutMetrics`, what the icon
 * store and preferences hold, and which analytics events were sent. Each test gets a host from
 * `setUp` and gives it back in `tearDown`, so no service state carries from one test to the next.
 * Slots are the integer keys of `service.iconViews`. `pin` and `moveTo` turn a slot into a drag
 * offset from the icon's current window position to that slot's left and top.
 */
package com.zenberen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.analytics.tracking.android.GoogleAnalytics;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.SdkHost;
import unnamed.AppConfig;
import unnamed.RequestUrls;

/** The floating bar as the user works it, on the service the app starts. */
@RunWith(RobolectricTestRunner.class)
public class FloatingBarTest {

	/**
	 * Slot that `pin` and `moveTo` drop onto; the tests expect no default icon there, and one test
	 * also uses the slot after it, 14.
	 */
	private static final int FREE_SLOT = 13;
	private SdkHost host;
	private InAppService service;

	@Before
	public void setUp() throws Exception {
		// `open()` returns a host whose service is already running and showing the collapsed M,
		// which every test here starts from.
		host = SdkHost.open();
		service = host.service;
	}

	@After
	public void tearDown() {
		// Runs after every test, even one that failed, so the next test builds a fresh host and
		// service.
		host.close();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theCollapsedMOpensAndClosesTheIconMatrix() throws Exception {
		// At the start only the collapsed M is on screen; clicking it swaps that window for one
		// window per grid icon.
		assertTrue(host.windows().contains(service.collapsedIcon));
		host.click(service.collapsedIcon);

		List<View> windows = host.windows();
		assertFalse(windows.contains(service.collapsedIcon));
		Set<String> labels = new HashSet<String>();
		// Each grid icon must be attached as a window and placed at the slot it is keyed under;
		// `assertAt` allows half a cell of slack.
		for (Integer slot : service.iconViews.keySet()) {
			WidgetConfig icon = service.iconViews.get(slot);
			labels.add(icon.label);
			assertTrue(windows.contains(icon.icon));
			assertAt(icon, slot);
		}
		// On a first run the grid holds exactly these six default icons.
		assertEquals(new HashSet<String>(Arrays.asList("M", "SEARCH", "ADD", "FACEBOOK", "TWITTER", "OFFERWALL")), labels);
		assertTrue(new java.io.File(AppConfig.filesDirPath + "bigm.jpg").length() > 0);
		assertTrue(unnamed.AdUtils.loadPrefBoolean(service, "is_icon_availible"));

		// The open time is read before the close click and the upper bound is taken after it, so
		// the reported duration must fall between the two. For example, if the matrix was open for
		// 1500 ms, `upper` is 1500 / 1000 = 1 with integer division.
		long opened = unnamed.AdUtils.loadPrefLong(service, "time_matrix_open");
		host.click(icon("M").icon);
		long upper = (System.currentTimeMillis() - opened) / DateUtils.SECOND_IN_MILLIS;
		assertTrue(opened > 0);
		assertTrue(host.windows().contains(service.collapsedIcon));
		assertFalse(host.windows().contains(icon("SEARCH").icon));
		// Index 0 of the newest event is its action and index 3 is its value, here the open time
		// in seconds.
		String[] closed = lastEvent();
		assertEquals("Mobario matrix closed", closed[0]);
		assertTrue(Long.parseLong(closed[3]) >= 0 && Long.parseLong(closed[3]) <= upper);
	}

	@Test
	public void longPressAndDragMovesTheCollapsedM() throws Exception {
		// The values are copied because `params` returns the live LayoutParams that the drag
		// changes; holding only the reference would make the before and after values equal.
		WindowManager.LayoutParams before = new WindowManager.LayoutParams();
		before.copyFrom(params(service.collapsedIcon));
		// Moves the window 120 px left and 200 px down, so x must drop by 120 and y must rise by
		// 200.
		drag(service.collapsedIcon, -120, 200);
		assertEquals(before.x - 120, params(service.collapsedIcon).x);
		assertEquals(before.y + 200, params(service.collapsedIcon).y);
		// A long-press drag only moves the M; it must not open the matrix.
		assertFalse(service.iconsShowing);
	}

	@Test
	public void aSourceIconOpensTheBarOnItsPageThroughTheLoadingPageAndSurvivesARotation() throws Exception {
		WidgetConfig source = pin("NEWS", FREE_SLOT);
		host.click(source.icon);
		// One second in, the bar is up and shows flipper page 0, the loading page with its percent
		// counter, because the feed has no items yet.
		host.idleFor(1000);
		assertTrue(host.windows().contains(service.bottomBar));
		WindowManager.LayoutParams bar = params(service.bottomBar);
		assertEquals(Gravity.BOTTOM, bar.gravity);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, bar.width);
		assertEquals(0, service.mainFlipper.getDisplayedChild());
		assertTrue(service.noNetworkText.getText().toString().matches("\\d+%"));

		for (int i = 0; i < 5; i++) {
			// Five dated items give the feed enough items to be read on the next refresh.
			host.server.rss.addItem("http://news.yahoo.com/rss/world", "Story " + i, "http://news.example/" + i, "Text " + i, "Mon, 14 Dec 2026 10:0" + i + ":00 GMT");
		}
		// The first idle reaches the periodic refresh; the second lets the loading page finish and
		// switch to page 2, the feed page.
		host.idleFor(20 * DateUtils.MINUTE_IN_MILLIS); // the feeds' refresh
		host.idleFor(5000);
		assertEquals(2, service.mainFlipper.getDisplayedChild());
		assertTrue(host.windows().contains(service.bottomBar));

		// Swiping up on the arrow makes the bar taller, and swiping down restores the exact height
		// it had before.
		int collapsed = params(service.bottomBar).height;
		swipe(service.prevArrow, -100);
		assertTrue(params(service.bottomBar).height > collapsed);
		swipe(service.prevArrow, 100);
		assertEquals(collapsed, params(service.bottomBar).height);

		int portraitX = params(source.icon).x;
		// Robolectric switches the resources to landscape, and the service is then handed the new
		// configuration so it lays the grid out again.
		RuntimeEnvironment.setQualifiers("+land");
		service.onConfigurationChanged(service.getResources().getConfiguration());
		host.idle();
		assertEquals(Configuration.ORIENTATION_LANDSCAPE, service.getResources().getConfiguration().orientation);
		assertEquals(2, service.mainFlipper.getDisplayedChild());
		assertTrue(host.windows().contains(service.bottomBar));
		// After the rotation every icon must sit at its slot in the landscape grid, so the pinned
		// icon's x differs from its portrait value.
		for (Integer slot : service.iconViews.keySet()) {
			assertAt(service.iconViews.get(slot), slot);
		}
		assertTrue(params(source.icon).x != portraitX);

		host.click(icon("SEARCH").icon); // the search screen opens and the bar closes
		assertFalse(host.windows().contains(service.bottomBar));
		assertFalse(service.isOffersOpen());
	}

	@Test
	public void aCategorySourceDraggedOntoAFreeSlotStaysPinnedAfterARestart() throws Exception {
		WidgetConfig source = pin("NEWS", FREE_SLOT);
		// `pin` hands back the same object that the grid now holds at the slot, which is why
		// `assertEquals` matches the very instance.
		assertEquals(source, service.iconViews.get(FREE_SLOT));
		assertAt(source, FREE_SLOT);
		assertTrue(host.windows().contains(source.icon));

		host.click(service.categoryLabel); // "Category": back to the tabs
		assertEquals(0, service.categoryFlipper.getDisplayedChild());
		host.click(tab("NEWS"));
		// Going back into the category lists its sources again; the one already pinned is drawn
		// with background alpha 70.
		WidgetConfig faded = service.floatingIconManager.placedIcons.get(0);
		assertEquals(source.label, faded.label);
		assertEquals(70, faded.icon.getBackground().getAlpha());
		host.click(service.closeIcon); // X
		// The close icon removes every source icon from the list and detaches its window, and it
		// leaves the offers closed.
		assertTrue(service.floatingIconManager.placedIcons.isEmpty());
		assertFalse(host.windows().contains(faded.icon));
		assertFalse(service.isOffersOpen());

		// A second service built from the same intent reads the stored grid back, so the pinned
		// source reappears at the same slot.
		InAppService restarted = Robolectric.buildService(InAppService.class, host.serviceIntent).create().get();
		host.idle();
		assertEquals(source.label, restarted.iconViews.get(FREE_SLOT).label);
	}

	@Test
	public void aDraggedIconMovesToAFreeSlotAndIsRemovedOnAdd() throws Exception {
		host.click(service.collapsedIcon);
		WidgetConfig search = icon("SEARCH");
		// Moving SEARCH replaces its window with a new one at the slot, and its stored page id
		// becomes 13.
		moveTo(search, FREE_SLOT);
		WidgetConfig moved = service.iconViews.get(FREE_SLOT);
		assertEquals("SEARCH", moved.label);
		assertAt(moved, FREE_SLOT);
		assertTrue(host.windows().contains(moved.icon));
		assertFalse(host.windows().contains(search.icon));
		assertEquals(FREE_SLOT, stored("SEARCH").getPageId());

		// A pinned source dropped on ADD's slot is taken out of the grid, its window is detached
		// and its stored record is deleted.
		WidgetConfig source = pin("NEWS", FREE_SLOT + 1);
		moveTo(source, keyOf(icon("ADD")));
		assertFalse(service.iconViews.containsValue(source));
		assertFalse(host.windows().contains(source.icon));
		assertNull(stored(source.label));
	}

	@Test
	public void dropsThatCannotBeTakenPutTheIconBack() throws Exception {
		host.click(service.collapsedIcon);
		WidgetConfig search = icon("SEARCH");
		int slot = keyOf(search);
		// ADD refuses a default icon, which goes back to its old slot.
		moveTo(search, keyOf(icon("ADD"))); // a built-in icon is not removed
		assertEquals(search, service.iconViews.get(slot));
		assertAt(search, slot);

		host.click(icon("ADD").icon);
		host.click(tab("NEWS"));
		// A category source dropped on a taken slot is not pinned, and its window goes back to the
		// x and y it had in the list.
		WidgetConfig source = service.floatingIconManager.placedIcons.get(0);
		int x = source.layoutParams.x;
		int y = source.layoutParams.y;
		moveTo(source, keyOf(icon("FACEBOOK"))); // a taken slot
		assertFalse(service.iconViews.containsValue(source));
		assertEquals(x, params(source.icon).x);
		assertEquals(y, params(source.icon).y);
		// Slot number used as a drop point over the bar. For example, with 4 rows and 5 columns it
		// is 4 * 4 + 1 = 17.
		int bottom = service.layoutMetrics.getRowCount() * (service.layoutMetrics.getColumnCount() - 1) + 1;
		moveTo(source, bottom); // over the bar
		assertFalse(service.iconViews.containsValue(source));
		assertEquals(x, params(source.icon).x);
		assertEquals(y, params(source.icon).y);
	}

	@Test
	public void mDroppedOnAddAsksToStopAndYesWithTheBoxTickedStopsForGood() throws Exception {
		host.click(service.collapsedIcon);
		// Dropping M on ADD does not remove M; it opens the stop dialog.
		moveTo(icon("M"), keyOf(icon("ADD")));
		assertTrue(host.windows().contains(service.stopDialog));
		assertEquals("Do you want to stop the On-Top-Widget?", service.stopDialog.messageText.getText().toString());
		host.idleFor(1100);
		// After 1.1 s the yes button reads as a countdown such as `Cancel (9)`.
		assertTrue(service.stopDialog.yesButton.getText().toString().matches("Cancel \\(\\d\\)"));

		host.click(service.stopDialog.checkBox);
		// The two buttons are labelled against their field names: `noButton` confirms and
		// `yesButton` cancels.
		host.click(service.stopDialog.noButton); // reads "Yes"
		// With the box ticked, confirming writes `mobarioInfo.txt`, the service stops itself and
		// no floating window remains.
		assertTrue(host.dataFile("mobarioInfo.txt").exists());
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertTrue(host.windows().isEmpty());
	}

	@Test
	public void yesWithoutTheBoxHidesTheWidgetForAWeek() throws Exception {
		host.click(service.collapsedIcon);
		moveTo(icon("M"), keyOf(icon("ADD")));
		long now = System.currentTimeMillis();
		host.click(service.stopDialog.noButton);
		assertFalse(host.dataFile("mobarioInfo.txt").exists());
		// Without the box, `mobarioTimer.txt` holds a wall-clock time in milliseconds one week
		// from now; the check allows one minute of slack.
		long until = Long.parseLong(new String(java.nio.file.Files.readAllBytes(host.dataFile("mobarioTimer.txt").toPath())));
		assertEquals(now + DateUtils.WEEK_IN_MILLIS, until, DateUtils.MINUTE_IN_MILLIS);
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void cancelOrTheTimeoutPutsMBack() throws Exception {
		host.click(service.collapsedIcon);
		WidgetConfig m = icon("M");
		int slot = keyOf(m);
		moveTo(m, keyOf(icon("ADD")));
		// Cancelling closes the dialog and puts M back at the slot it came from.
		host.click(service.stopDialog.yesButton); // reads "Cancel"
		assertFalse(host.windows().contains(service.stopDialog));
		assertEquals(m, service.iconViews.get(slot));
		assertAt(m, slot);

		moveTo(m, keyOf(icon("ADD")));
		// If the dialog gets no answer, after 10.5 s it closes on its own, with the same result as
		// cancelling and without stopping the service.
		host.idleFor(10500);
		assertFalse(host.windows().contains(service.stopDialog));
		assertEquals(m, service.iconViews.get(slot));
		assertAt(m, slot);
		assertFalse(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void helpOpensTheTutorialThatSwipesThroughFourPages() throws Exception {
		host.click(service.collapsedIcon);
		host.click(icon("ADD").icon);
		host.click(tab("Help"));
		// Choosing Help hides both the offers and the icon matrix.
		assertFalse(service.isOffersOpen());
		assertFalse(service.iconsShowing);
		Intent intent;
		// Other screens may have been started first, so started intents are skipped until one
		// carries `from_help`.
		do {
			intent = shadowOf(host.app).getNextStartedActivity();
		} while (!intent.getBooleanExtra("from_help", false));
		assertTrue(intent.getBooleanExtra("is_tutorial", false));
		// The intent is replayed into a real activity, whose first content child is the tutorial.
		Activity help = Robolectric.buildActivity(UpdateStatusActivity.class, intent).setup().get();
		ViewGroup tutorial = (ViewGroup) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
		assertNotNull(SdkHost.findText(tutorial, "Skip"));
		// Each fling moves one page to the left, so three flings from the first page reach the
		// fourth, which shows `Drag & Drop` and `Finish`.
		for (int i = 0; i < 3; i++) {
			fling(tutorial.getChildAt(0));
		}
		assertNotNull(SdkHost.findText(tutorial, "Drag & Drop"));
		SdkHost.findText(tutorial, "Finish").performClick();
		assertTrue(help.isFinishing());
	}

	/** Opens the matrix and the categories, and drags the category's first source onto the slot. */
	private WidgetConfig pin(String category, int slot) throws Exception {
		// The matrix is opened only when it is not already showing; clicking the M while the
		// matrix is open would close it again.
		if (!service.iconsShowing) {
			host.click(service.collapsedIcon);
		}
		host.click(icon("ADD").icon);
		// ADD shows page 3 of the main flipper, the category tabs; a tab then shows page 1 of the
		// category flipper, that category's sources.
		assertEquals(3, service.mainFlipper.getDisplayedChild());
		host.click(tab(category));
		assertEquals(1, service.categoryFlipper.getDisplayedChild());
		WidgetConfig source = service.floatingIconManager.placedIcons.get(0);
		assertTrue(host.windows().contains(source.icon));
		moveTo(source, slot);
		return source;
	}

	private void moveTo(WidgetConfig icon, int slot) throws Exception {
		// The drag offset is the distance from the window's current position to the slot's
		// top-left corner, so the window ends up exactly on the slot.
		drag(icon.icon, service.layoutMetrics.getIconLeft(slot) - icon.layoutParams.x,
				service.layoutMetrics.getIconTop(slot) - icon.layoutParams.y);
	}

	/** Presses the view past the long-press time, moves the finger by dx, dy and lets go. */
	private void drag(View view, int dx, int dy) throws Exception {
		// The window manager tells the window it is visible, as on a device (Robolectric leaves that out;
		// the drag listener checks it).
		view.getViewRootImpl().dispatchAppVisibility(true);
		// Lets the visibility change be handled before the first touch arrives.
		host.idle();
		long down = SystemClock.uptimeMillis();
		// The touch starts at an arbitrary point (300, 300); only the offset to the move point
		// matters.
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 300, 300, 0));
		// Holding past the long-press timeout lets the long press fire before any move, which
		// turns the touch into a drag.
		host.idleFor(ViewConfiguration.getLongPressTimeout() + 100);
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_MOVE, 300 + dx, 300 + dy, 0));
		// The finger is lifted where it moved to, so the drop uses the final offset.
		view.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_UP, 300 + dx, 300 + dy, 0));
		host.idle();
	}

	/** A short vertical swipe (negative dy is up), then the animation time. */
	private void swipe(View view, int dy) throws Exception {
		long down = SystemClock.uptimeMillis();
		// Down and up 50 ms apart with no move between them; the one-second idle covers the bar's
		// animation.
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 300, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 10, 300 + dy, 0));
		host.idleFor(1000);
	}

	/** A fast swipe to the left. */
	private void fling(View view) throws Exception {
		long down = SystemClock.uptimeMillis();
		// The finger travels 500 px to the left in 40 ms, fast enough to count as a fling.
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 600, 300, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, 400, 300, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, 100, 300, 0));
		host.idle();
	}

	private View tab(String tag) {
		// Category tabs carry their name as the view tag inside `iconScroller`.
		return service.iconScroller.findViewWithTag(tag);
	}

	private WidgetConfig icon(String label) {
		// Returns the first grid icon with this label, or null when no icon has it.
		for (WidgetConfig icon : service.iconViews.values()) {
			if (icon.label.equals(label)) {
				return icon;
			}
		}
		return null;
	}

	private int keyOf(WidgetConfig icon) {
		for (Integer key : service.iconViews.keySet()) {
			// Matches by identity, so a replacement object holding the same label is not found;
			// returns -1 when the icon is not in the grid.
			if (service.iconViews.get(key) == icon) {
				return key;
			}
		}
		return -1;
	}

	private void assertAt(WidgetConfig icon, int slot) {
		WindowManager.LayoutParams p = params(icon.icon);
		// The x check allows half of `getCellHeight` and the y check half of `getCellWidth`.
		assertEquals(service.layoutMetrics.getIconLeft(slot), p.x, service.layoutMetrics.getCellHeight() / 2);
		assertEquals(service.layoutMetrics.getIconTop(slot), p.y, service.layoutMetrics.getCellWidth() / 2);
	}

	private static WindowManager.LayoutParams params(View window) {
		return (WindowManager.LayoutParams) window.getLayoutParams();
	}

	/** The icon store's record with this key, or null. */
	private RequestUrls stored(String key) {
		// Reads the records through the same instance and lock that the service uses.
		for (RequestUrls item : unnamed.Analytics.getInstance(service, InAppService.prefsLock).getItems()) {
			if (item.getKey().equals(key)) {
				return item;
			}
		}
		return null;
	}

	private static String[] lastEvent() {
		// Events are kept in the order they were sent, so the last element is the newest.
		List<String[]> events = GoogleAnalytics.getInstance(null).getTracker(AppConfig.analyticsId).getEvents();
		return events.get(events.size() - 1);
	}
}
