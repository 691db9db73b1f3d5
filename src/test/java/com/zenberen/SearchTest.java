/*
 * Robolectric tests for the widget's SEARCH icon, run against an SdkHost harness that is opened
 * before each test and closed after it. openSearchBar taps through to the search screen and builds
 * the UpdateStatusActivity from the intent that tap queued. The tests then check three things: the
 * bar's row layout; that Go opens the browser on the search URL, sends one event request and
 * finishes the bar; and that an empty field or a missing network starts nothing, sends nothing and
 * leaves the bar open.
 */
package com.zenberen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.SdkHost;

/** The SEARCH icon's search bar and the search it opens in the browser. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	/**
	 * Recreated for every test by setUp, so no queued intents or server requests carry over
	 * between tests.
	 */
	private SdkHost host;

	@Before
	public void setUp() throws Exception {
		host = SdkHost.open();
	}

	@After
	public void tearDown() {
		host.close();
	}

	/** Taps the collapsed icon, then SEARCH, and opens the screen the tap asked for. */
	private UpdateStatusActivity openSearchBar() throws Exception {
		host.click(host.service.collapsedIcon);
		// The loop keeps the last icon labelled SEARCH; if none matches, search stays null and the
		// click below fails.
		View search = null;
		for (WidgetConfig icon : host.service.iconViews.values()) {
			if (icon.label.equals("SEARCH")) {
				search = icon.icon;
			}
		}
		host.click(search);
		// getNextStartedActivity removes the intent from the queue, so later checks in a test see
		// only activities started after this point.
		Intent started = shadowOf(host.app).getNextStartedActivity();
		assertEquals(UpdateStatusActivity.class.getName(), started.getComponent().getClassName());
		// The activity is built with the very intent the tap queued, so it receives whatever
		// extras the service put on it; setup runs the full create, start and resume sequence.
		return Robolectric.buildActivity(UpdateStatusActivity.class, started).setup().get();
	}

	@Test
	public void searchIconShowsTheSearchBar() throws Exception {
		UpdateStatusActivity bar = openSearchBar();
		// The checks below depend on child order in the row: image at 0, field at 1, button at 2;
		// reordering the layout breaks the casts.
		LinearLayout row = (LinearLayout) bar.searchInput.getParent();
		ImageView image = (ImageView) row.getChildAt(0);
		assertEquals(View.VISIBLE, image.getVisibility());
		assertTrue(image.getDrawable() != null);
		assertEquals("Search", ((EditText) row.getChildAt(1)).getHint().toString());
		assertEquals("Go", ((Button) row.getChildAt(2)).getText().toString());
	}

	@Test
	public void goOpensTheSearchInTheBrowserReportsItAndClosesTheBar() throws Exception {
		UpdateStatusActivity bar = openSearchBar();
		bar.searchInput.setText("torch lamp");
		host.click(bar.postButton);

		Intent browser = shadowOf(host.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// "torch lamp" must appear form-encoded as "torch+lamp"; the trailing "&" only requires
		// more parameters to follow, without fixing them. The data string is the failure message,
		// so a mismatch shows the full URL.
		assertTrue(browser.getDataString(), browser.getDataString().startsWith(host.server.base() + "api/app/search?q=torch+lamp&"));
		assertEquals(1, host.server.requestsContaining("/api/app/event?category=4&event=17&").size());
		assertTrue(bar.isFinishing());
	}

	@Test
	public void goWithAnEmptyFieldOrOfflineOpensNothing() throws Exception {
		UpdateStatusActivity bar = openSearchBar();
		// The empty field is submitted through the keyboard action rather than the button; idle
		// runs any posted work before the check.
		bar.searchInput.onEditorAction(EditorInfo.IME_ACTION_GO);
		host.idle();
		assertNull(shadowOf(host.app).getNextStartedActivity());

		ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the shadow ConnectivityManager report no connection for the
		// second, non-empty attempt.
		shadowOf(cm).setActiveNetworkInfo(null);
		bar.searchInput.setText("torch lamp");
		host.click(bar.postButton);
		assertNull(shadowOf(host.app).getNextStartedActivity());
		// No event request with this category may appear at all, whatever event number follows it.
		assertTrue(host.server.requestsContaining("/api/app/event?category=4&").isEmpty());
		assertFalse(bar.isFinishing());
	}
}
