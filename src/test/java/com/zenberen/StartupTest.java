/*
 * Robolectric tests of the app's start paths. SdkHost.open() performs a complete first start,
 * while begin() returns a host that has not started yet, so a test can seed files and preferences
 * before calling openApp(), init() or building InAppActivity directly. The tests check several
 * things: pack downloads and unpacked files, install registration, the service intent's extras,
 * the foreground notification and windows, a pack retry, EULA accept and decline, the start
 * prompt, a repeated start and the never-show marker. Each test assigns host itself, so tearDown
 * skips a null host.
 */
package com.zenberen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.format.DateUtils;
import android.view.View;
import android.view.WindowManager;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.SdkHost;
import unnamed.AdUtils;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

	/**
	 * Written to mobarioPackage.txt by seeding tests, and expected back in that file and in the
	 * service intent's package_name extra.
	 */
	private static final String PACKAGE = "com.bradeza.flashlightontop";
	private static final long DAY = DateUtils.DAY_IN_MILLIS;

	private SdkHost host;

	@After
	public void tearDown() {
		if (host != null) {
			host.close();
		}
	}

	@Test
	public void firstStartUnpacksPacksRegistersInstallAndShowsTheCollapsedWidget() throws Exception {
		host = SdkHost.open();

		// Each pack must be requested exactly once from the ldpi path; the pack name is the
		// failure message.
		for (String pack : new String[] { "general1.zip", "general2.zip", "general3.zip", "icons.zip" }) {
			assertEquals(pack, 1, host.server.requestsContaining("/packs/large/ldpi/" + pack).size());
		}
		// One file at the top level, one under port/ and one under fonts/ show that the archives'
		// folder structure is kept.
		assertTrue(host.dataFile("shadowall_white.png").exists());
		assertTrue(host.dataFile("port/cnn_barstrip.png").exists());
		assertTrue(host.dataFile("fonts/arial_na.ttf").exists());
		assertEquals(PACKAGE, AdUtils.readStringFromFile(host.dataFile("mobarioPackage.txt")));
		assertEquals("4", AdUtils.readStringFromFile(host.dataFile("active_app.txt")));
		assertEquals("99081850", AdUtils.readStringFromFile(host.dataFile("sub_id.txt")));
		// The server's install map holds the single registered user; its value is the id the app
		// must have written to mobariouid.txt.
		int userId = host.server.backend.installs.users.values().iterator().next();
		assertEquals(String.valueOf(userId), AdUtils.readStringFromFile(host.dataFile("mobariouid.txt")));

		assertEquals(4, host.serviceIntent.getIntExtra("app_id", -1));
		assertEquals(99081850, host.serviceIntent.getIntExtra("sub_id", -1));
		assertEquals(PACKAGE, host.serviceIntent.getStringExtra("package_name"));
		assertEquals(1357, shadowOf(host.service).getLastForegroundNotificationId());
		assertNotNull(shadowOf(host.service).getLastForegroundNotification());
		List<View> windows = host.windows();
		assertTrue(windows.contains(host.service.collapsedIcon));
		assertEquals("SMALL_M", ((WindowManager.LayoutParams) host.service.collapsedIcon.getLayoutParams()).getTitle());
	}

	@Test
	public void aFailedPackIsFetchedAgainAndTheWidgetFollows() throws Exception {
		// begin() is used so the pack failure can be armed before the app starts downloading.
		host = SdkHost.begin();
		host.server.backend.packs.failOnce("general2.zip");
		host.openApp();

		// After one pack fails, the downloaded flag stays false and the only window is
		// collapsedWidget, captured here to check its removal later.
		assertFalse(AdUtils.loadPrefBoolean(host.app, "mobario_images_downloaded"));
		View waiting = host.service.collapsedWidget;
		assertEquals(Collections.singletonList(waiting), host.windows());

		// Advancing the clock one second is enough here for the retry to run, as shown by the
		// second request for general2.zip below.
		host.idleFor(1000);

		assertEquals(2, host.server.requestsContaining("general2.zip").size());
		assertTrue(AdUtils.loadPrefBoolean(host.app, "mobario_images_downloaded"));
		assertTrue(host.dataFile("cnnnews_ns.png").exists());
		assertFalse(host.windows().contains(waiting));
		assertTrue(host.windows().contains(host.service.collapsedIcon));
	}

	@Test
	public void eulaAcceptStoresAgreementAndStartsTheService() throws Exception {
		host = SdkHost.begin();
		// InAppActivity is started directly, without openApp; idle lets the EULA dialog appear,
		// and no service exists until the user accepts.
		Robolectric.buildActivity(InAppActivity.class).setup();
		host.idle();

		AlertDialog eula = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(eula.isShowing());
		assertNull(host.service);
		host.click(eula.getButton(DialogInterface.BUTTON_POSITIVE));

		assertTrue(AdUtils.loadPrefBoolean(host.app, "is_user_agreed_eula"));
		assertNotNull(host.service);
		// This entry point yields app_id 2, while starts through open() yield 4.
		assertEquals(2, host.serviceIntent.getIntExtra("app_id", -1));
		assertTrue(host.windows().contains(host.service.collapsedIcon));
	}

	@Test
	public void eulaDeclineStartsNothingAndIsNotAskedAgainWithinAWeek() throws Exception {
		host = SdkHost.begin();
		Robolectric.buildActivity(InAppActivity.class).setup();
		host.idle();
		host.click(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));

		// Declining stores a positive refusal time; that stored value is later backdated to
		// simulate the passing of days.
		long refused = AdUtils.loadPrefLong(host.app, "eula_refused_timer");
		assertTrue(refused > 0);
		assertFalse(AdUtils.loadPrefBoolean(host.app, "is_user_agreed_eula"));
		assertNull(host.service);
		assertTrue(shadowOf(host.app).getNextStartedActivity().getBooleanExtra("is_start_IntercisialActivity", false));

		// screens counts the activities the host has recorded. A relaunch within the week adds
		// exactly one, with no EULA dialog.
		int screens = host.screens.size();
		Robolectric.buildActivity(InAppActivity.class).setup();
		host.idle();
		assertEquals(screens + 1, host.screens.size());

		// Moving the refusal 8 days back puts it outside the week. The next launch then adds three
		// screens, the newest carrying is_tutorial, and still starts no service.
		AdUtils.savePrefLong(host.app, "eula_refused_timer", refused - 8 * DAY);
		Robolectric.buildActivity(InAppActivity.class).setup();
		host.idle();
		assertEquals(screens + 3, host.screens.size());
		assertTrue(host.screen().getIntent().getBooleanExtra("is_tutorial", false));
		assertNull(host.service);
	}

	@Test
	public void startPromptYesStartsTheServiceNoRemovesThePrompt() throws Exception {
		host = promptHost();
		assertNotNull(host.findText("Do you want to start the On-Top-Widget ?"));
		// Answering No removes the prompt window and starts no service.
		host.click(host.findText("No"));
		assertTrue(host.windows().isEmpty());
		assertNull(host.service);

		// A fresh host is needed because the first prompt has already been answered.
		host.close();
		host = promptHost();
		host.click(host.findText("Yes"));
		assertNull(host.findText("Do you want to start"));
		assertNotNull(host.service);
		// Answering Yes rewrites the timer file to "-1".
		assertEquals("-1", AdUtils.readStringFromFile(host.dataFile("mobarioTimer.txt")));
	}

	/** An app with an unpaid id (>= 500000) whose user agreed before and hid the widget until a time now past. */
	private SdkHost promptHost() throws Exception {
		SdkHost h = SdkHost.begin();
		AdUtils.writeStringToFile(h.dataFile("mobarioPackage.txt"), PACKAGE);
		// The hide time is set one day in the past, so the start treats it as expired.
		AdUtils.writeStringToFile(h.dataFile("mobarioTimer.txt"), String.valueOf(System.currentTimeMillis() - DAY));
		AdUtils.savePrefBoolean(h.app, "is_user_agreed_eula", true);
		h.init(500001, true);
		return h;
	}

	@Test
	public void aSecondStartWhileRunningStartsNothingNew() throws Exception {
		host = SdkHost.open();
		InAppService running = host.service;
		List<View> windows = host.windows();
		// A second openApp must keep the same service instance, leave startId at 1, send no second
		// addinstall request and leave the windows unchanged.
		host.openApp();
		assertSame(running, host.service);
		assertEquals(1, host.startId);
		assertEquals(1, host.server.requestsContaining("addinstall").size());
		assertEquals(windows, host.windows());
	}

	@Test
	public void aStartAfterAnUnregisteredInstallRegistersItWithTheDeviceId() throws Exception {
		host = SdkHost.begin();
		AdUtils.writeStringToFile(host.dataFile("mobarioPackage.txt"), PACKAGE);
		// A stored uid of "0", together with a first-run key set to false, marks an earlier run
		// whose install was never registered. This start must then register exactly one user,
		// keyed by the device UUID.
		AdUtils.writeStringToFile(host.dataFile("mobariouid.txt"), "0");
		AdUtils.savePrefBoolean(host.app, "is_user_agreed_eula", true);
		host.app.getSharedPreferences(PACKAGE, Context.MODE_PRIVATE).edit().putBoolean(PACKAGE + "_firstRunKey", false).commit();
		host.openApp();
		assertEquals(Collections.singleton(OnTopService.getDeviceUuid()), host.server.backend.installs.users.keySet());
	}

	@Test
	public void aStartAfterTheNeverShowMarkerStartsNothing() throws Exception {
		host = SdkHost.begin();
		AdUtils.writeStringToFile(host.dataFile("mobarioPackage.txt"), PACKAGE);
		// The marker text stored in mobarioInfo.txt must stop the service and all windows from
		// starting, even though the EULA was agreed.
		AdUtils.writeStringToFile(host.dataFile("mobarioInfo.txt"), "Never show mobario again");
		AdUtils.savePrefBoolean(host.app, "is_user_agreed_eula", true);
		host.openApp();
		assertNull(host.service);
		assertTrue(host.windows().isEmpty());
	}
}
