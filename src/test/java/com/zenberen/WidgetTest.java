/*
 * Robolectric tests for putting another app's widget into InAppService's icon bar and for what
 * becomes of it later. Each test registers providers with the shadow AppWidgetManager, taps the
 * bar's Widgets tab, builds the UpdateStatusActivity that the tap starts, and answers the picker
 * (and any configure screen) that the activity asks for. It then checks icons, overlay windows,
 * the live widget view and the requests the local server received. setUp swaps the static
 * InAppService.widgetHost for one that only records freed ids, so removal and cancelling are
 * checked through the deleted list. The id to allocate must be set before the tab is tapped, and
 * the provider must be bound before the pick result arrives.
 */
package com.zenberen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import standin.SdkHost;

/** Another app's widget put into the bar, shown, removed and restored. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "hdpi") // WidgetHost scales app icons for listed screen sizes and densities only (normal-hdpi: 65 px)
public class WidgetTest {
	/**
	 * Providers and configure classes are all named under this package, and setUp gives it a 48x48
	 * icon, so an icon width of 65 shows that the bar scaled it.
	 */
	private static final String PKG = "org.example.clock";

	/**
	 * Made fresh by setUp for each test and closed by tearDown.
	 */
	private SdkHost host;
	/** The ids the host gave back to the system. */
	private final List<Integer> deleted = new ArrayList<Integer>();

	@Before
	public void setUp() throws Exception {
		// Opened before widgetHost is assigned: open() puts the SDK's non-final statics back to
		// their first recorded values, which would undo an earlier assignment.
		host = SdkHost.open();
		// The system's widget service, as far as the host frees ids with it.
		InAppService.widgetHost = new AppWidgetHost(host.app, 0) {
			@Override
			public void deleteAppWidgetId(int appWidgetId) {
				deleted.add(appWidgetId);
			}
		};
		// Without an icon for the package, the icon-size assertion would have no 48 px bitmap to
		// scale.
		shadowOf(host.app.getPackageManager()).setApplicationIcon(PKG,
				new BitmapDrawable(host.app.getResources(), Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));
	}

	@After
	public void tearDown() {
		host.close();
	}

	/** Installs a widget provider of the other app, with a configure screen when one is named. */
	private ComponentName installProvider(String name, String configure) {
		AppWidgetProviderInfo info = new AppWidgetProviderInfo();
		info.provider = new ComponentName(PKG, PKG + "." + name);
		info.label = name;
		info.providerInfo = new ActivityInfo();
		info.providerInfo.packageName = PKG;
		info.providerInfo.name = info.provider.getClassName();
		info.providerInfo.applicationInfo = new ApplicationInfo();
		info.providerInfo.applicationInfo.packageName = PKG;
		// A null configure gives a provider with no configure screen, which is the path on which
		// the widget is added as soon as it is picked.
		info.configure = configure == null ? null : new ComponentName(PKG, PKG + "." + configure);
		// Registered with the shadow manager so that the id can be bound to it later and its info
		// (label) looked up.
		shadowOf(AppWidgetManager.getInstance(host.app)).addInstalledProvider(info);
		return info.provider;
	}

	/**
	 * The first icon with that label, or null. If two icons share a label, which one is returned
	 * depends on the map's iteration order.
	 */
	private WidgetConfig icon(String label) {
		for (Map.Entry<Integer, WidgetConfig> e : host.service.iconViews.entrySet()) {
			if (e.getValue().label.equals(label)) {
				return e.getValue();
			}
		}
		return null;
	}

	/**
	 * The key (slot) of the icon with that label, or -1 when none is shown.
	 */
	private int slotOf(String label) {
		for (Map.Entry<Integer, WidgetConfig> e : host.service.iconViews.entrySet()) {
			if (e.getValue().label.equals(label)) {
				return e.getKey();
			}
		}
		return -1;
	}

	/** Icons shown, ADD, the Widgets tab; the screen it starts is opened. The host allocates the id. */
	private ActivityController<UpdateStatusActivity> openPicker(int id) throws Exception {
		// Must come before the tab is tapped; pick() checks that the picker request carries this
		// same id.
		shadowOf(InAppService.widgetHost).setAppWidgetIdToAllocate(id);
		// ADD can only be tapped while the icons show, so the collapsed icon is tapped only when
		// they are hidden.
		if (!host.service.iconsShowing) {
			host.click(host.service.collapsedIcon);
		}
		host.click(icon("ADD").icon);
		// The tab strip is categoryFlipper's first page; Robolectric's ViewAnimator shadow leaves it GONE
		// (addView at index 0 moves its own displayed-child counter), so the tab is found by its tag.
		host.click(host.service.bottomBar.findViewWithTag("Widgets"));
		// host.click's idle launches only start-up screens, and this intent is not one, so it is
		// still queued; the test takes it and builds the screen itself.
		Intent started = shadowOf(host.app).getNextStartedActivity();
		ActivityController<UpdateStatusActivity> screen = Robolectric.buildActivity(UpdateStatusActivity.class, started)
				.setup();
		host.idle();
		return screen;
	}

	/** The picker's answer: the user chose the provider, which the system binds to the id. */
	private void pick(ActivityController<UpdateStatusActivity> screen, int id, ComponentName provider)
			throws Exception {
		// The screen is expected to have started the system widget picker for a result, with the
		// allocated id as an extra.
		ShadowActivity.IntentForResult picker = shadowOf(screen.get()).getNextStartedActivityForResult();
		assertEquals(AppWidgetManager.ACTION_APPWIDGET_PICK, picker.intent.getAction());
		assertEquals(id, picker.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		// Bound before the result is delivered, so the id already maps to the provider when the
		// screen handles RESULT_OK.
		shadowOf(AppWidgetManager.getInstance(host.app)).bindAppWidgetId(id, provider);
		shadowOf(screen.get()).receiveResult(picker.intent, Activity.RESULT_OK,
				new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
		host.idle();
	}

	/** Puts the provider's widget under the id into the bar, as the add test does. */
	private void addWidget(int id, ComponentName provider) throws Exception {
		// Only for providers without a configure screen: the configure request that would follow
		// is never answered here.
		pick(openPicker(id), id, provider);
	}

	/** Long-presses the icon, then drags it onto the ADD icon and lets go. */
	private void dropOnAdd(WidgetConfig dragged) throws Exception {
		WidgetConfig add = icon("ADD");
		// Down is sent at (0,0) and move and up at (dx,dy), so the gesture spans the gap between
		// the two icons' window positions; e.g. the dragged icon at (0,300) and ADD at (0,100)
		// give dx 0, dy -200.
		int dx = add.layoutParams.x - dragged.layoutParams.x;
		int dy = add.layoutParams.y - dragged.layoutParams.y;
		// Robolectric's window session never reports an added window as visible; the system would.
		ReflectionHelpers.callInstanceMethod(dragged.icon.getParent(), "dispatchAppVisibility",
				ReflectionHelpers.ClassParameter.from(boolean.class, true));
		host.idle();
		// All events share one down time, with the move 100 ms and the up 200 ms after it.
		long t = SystemClock.uptimeMillis();
		dragged.icon.performLongClick();
		dragged.icon.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		dragged.icon.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, dx, dy, 0));
		dragged.icon.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, dx, dy, 0));
		host.idle();
	}

	@Test
	public void widgetsTabAddsThePickedWidgetWithAndWithoutItsConfigureScreen() throws Exception {
		// One provider without a configure screen and one with, so both add paths run in one test.
		ComponentName clock = installProvider("Clock", null);
		ComponentName notes = installProvider("Notes", "NotesSetup");

		ActivityController<UpdateStatusActivity> screen = openPicker(7);
		assertFalse(host.service.iconsShowing);
		assertFalse(host.service.offersOpen);
		pick(screen, 7, clock);
		assertTrue(screen.get().isFinishing());
		// The first widget lands in slot 0 and the second, further down, in slot 1.
		WidgetConfig added = host.service.iconViews.get(0);
		assertEquals("Clock", added.label);
		assertEquals(7, added.id.intValue());
		assertTrue(added.isWidget);
		// 48 px scaled to 65 under the hdpi qualifier set on the class.
		assertEquals(65, ((BitmapDrawable) added.icon.getDrawable()).getBitmap().getWidth());
		assertTrue(host.windows().contains(added.icon));
		// Exactly one matching request, so the add is reported once and not again by later idling.
		assertEquals(1, host.server.requestsContaining("/api/app/event?category=5&event=40&").size());

		screen = openPicker(8);
		pick(screen, 8, notes);
		// Notes names a configure screen, so after the pick the same screen starts it for a result
		// with the id, and no icon appears until it answers RESULT_OK.
		Intent configure = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
		assertEquals(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE, configure.getAction());
		assertEquals(PKG + ".NotesSetup", configure.getComponent().getClassName());
		assertEquals(8, configure.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		assertNull(icon("Notes"));
		shadowOf(screen.get()).receiveResult(configure, Activity.RESULT_OK,
				new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 8));
		host.idle();
		assertEquals(8, host.service.iconViews.get(1).id.intValue());
		assertTrue(screen.get().isFinishing());
	}

	@Test
	public void tappingTheWidgetIconShowsTheLiveWidgetAndClosingTheBarStopsListening() throws Exception {
		addWidget(7, installProvider("Clock", null));
		host.click(icon("Clock").icon);
		assertTrue(host.service.offersOpen);
		assertEquals(5, host.service.mainFlipper.getDisplayedChild());
		AppWidgetHostView shown = (AppWidgetHostView) host.service.widgetContainer.getChildAt(0);
		assertEquals(7, shown.getAppWidgetId());
		assertEquals("Clock", shown.getAppWidgetInfo().label);
		// The host listens while the widget is shown and stops once the bar is closed.
		assertTrue(shadowOf(InAppService.widgetHost).isListening());

		host.click(host.service.closeIcon);
		assertFalse(host.service.offersOpen);
		assertFalse(shadowOf(InAppService.widgetHost).isListening());
	}

	@Test
	public void droppingTheWidgetIconOnAddDeletesItsIdAndIcon() throws Exception {
		addWidget(7, installProvider("Clock", null));
		WidgetConfig clock = icon("Clock");
		dropOnAdd(clock);
		// The id is given back exactly once.
		assertEquals(List.of(7), deleted);
		assertNull(icon("Clock"));
		assertFalse(host.windows().contains(clock.icon));
		// The static WidgetHost.widgets map, keyed by widget id, must lose the entry as well as
		// the bar losing the icon.
		assertFalse(WidgetHost.widgets.containsKey(7));
		assertEquals(1, host.server.requestsContaining("/api/app/event?category=5&event=41&").size());
	}

	@Test
	public void afterTheServiceRestartsTheWidgetIconIsBackInItsSlot() throws Exception {
		addWidget(7, installProvider("Clock", null));
		addWidget(8, installProvider("Notes", null));
		dropOnAdd(icon("Clock"));
		// Notes keeps slot 1 after Clock leaves slot 0; the slots are not packed.
		assertEquals(1, slotOf("Notes"));

		// The process dies with its windows; the system starts the service again with its intent.
		for (View window : host.windows()) {
			host.service.windowManager.removeViewImmediate(window);
		}
		host.service = Robolectric.buildService(InAppService.class, host.serviceIntent).create().get();
		host.service.onStartCommand(host.serviceIntent, 0, 2);
		host.idle();
		// Notes comes back in the same slot with the same id, and the dropped Clock does not come
		// back.
		assertEquals(1, slotOf("Notes"));
		assertEquals(8, icon("Notes").id.intValue());
		assertTrue(host.windows().contains(icon("Notes").icon));
		assertNull(icon("Clock"));
	}

	@Test
	public void cancellingThePickerFreesTheIdAndAddsNothing() throws Exception {
		// Counted first, because the bar already holds icons (ADD among them) before anything is
		// added.
		int icons = host.service.iconViews.size();
		ActivityController<UpdateStatusActivity> screen = openPicker(9);
		ShadowActivity.IntentForResult picker = shadowOf(screen.get()).getNextStartedActivityForResult();
		shadowOf(screen.get()).receiveResult(picker.intent, Activity.RESULT_CANCELED,
				new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 9));
		host.idle();
		// A cancelled pick still frees the allocated id, once.
		assertEquals(List.of(9), deleted);
		assertEquals(icons, host.service.iconViews.size());
		assertTrue(screen.get().isFinishing());
	}
}
