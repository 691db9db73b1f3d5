package com.brivitec.flashlightontop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.widget.Button;

import com.bradeza.flashlightontop.R;
import com.zenberen.UpdateStatusActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
	}

	private void giveCamera() {
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
	}

	@Test
	public void torchTurnsOnAndOffAndTheCameraIsReleased() {
		giveCamera();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		Camera camera = ReflectionHelpers.getField(activity, "camera");
		Button torch = activity.findViewById(R.id.buttonFlashlight);

		torch.performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		assertTrue(shadowOf(camera).isPreviewing());

		torch.performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
		assertFalse(shadowOf(camera).isPreviewing());

		controller.pause().stop().destroy();
		assertTrue(shadowOf(camera).isReleased());
	}

	@Test
	public void withoutACameraTheTorchDoesNothingAndTheOtherButtonsWork() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		assertNull(ReflectionHelpers.getField(activity, "camera"));
		assertFalse(activity.findViewById(R.id.buttonFlashlight).hasOnClickListeners());

		drainStartedActivities(activity);
		activity.findViewById(R.id.button1).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(White.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void aboutDialogOpensTheDevelopersSite() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		activity.findViewById(R.id.Button01main).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Best Flashlight HD", shadowOf(dialog).getTitle());

		drainStartedActivities(activity);
		dialog.findViewById(R.id.Button01).performClick();
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Uri.parse("http://developer-site.example"), browser.getData());
	}

	@Test
	public void openingTheAppStartsTheSdk() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		Intent sdk = shadowOf(activity).getNextStartedActivity();
		assertEquals(UpdateStatusActivity.class.getName(), sdk.getComponent().getClassName());
		assertTrue(sdk.getBooleanExtra("is_mobarioservice", false));
		assertEquals(4, sdk.getIntExtra("app_id", -1));
		assertFalse(sdk.getBooleanExtra("show_mobario_eula", true));
		assertTrue((sdk.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		ActivityController<UpdateStatusActivity> status = Robolectric.buildActivity(UpdateStatusActivity.class, sdk).setup();
		assertTrue(status.get().isFinishing());
		status.pause();
		assertNotNull(unnamed.AppConfig.dataDirPath);
	}

	private static void drainStartedActivities(MainActivity activity) {
		while (shadowOf(activity).getNextStartedActivity() != null) {
		}
	}
}
