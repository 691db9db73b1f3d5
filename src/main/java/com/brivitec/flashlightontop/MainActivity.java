package com.brivitec.flashlightontop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.bradeza.flashlightontop.R;
import com.zenberen.OnTopService;

/**
 * Full-screen flashlight screen. It holds the camera from onCreate until onDestroy, and only when
 * the device reports a camera.
 */
public class MainActivity extends Activity {
	private Button flashlightButton, whiteButton, aboutButton;
	private Camera camera;
	/**
	 * The click handler toggles on this flag, not on the camera's actual flash state.
	 */
	private boolean isLightOn = false;
	private SoundPool soundPool;

	int tik, tikot;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// camera stays null when onCreate returned early for a device without a camera. The
		// preview callback is cleared and the camera released so the device camera is freed.
		if (camera != null) {
			camera.stopPreview();
			camera.setPreviewCallback(null);
			camera.release();
			camera = null;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// setParams runs before init, and both run before super.onCreate.
		OnTopService.setParams(4, 7, 6,
				863, 99081850);

		OnTopService.init(this, 4, false);

		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_main);

		// USE AUDIO
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// With at most one stream, a new play can stop the sound still playing.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);

		// load returns sound IDs and loads asynchronously, so an immediate play may be silent.
		tikot = soundPool.load(this, R.raw.tikot, 1);
		tik = soundPool.load(this, R.raw.tik, 1);

		flashlightButton = findViewById(R.id.buttonFlashlight);
		whiteButton = findViewById(R.id.button1);
		aboutButton = findViewById(R.id.Button01main);

		final PackageManager pm = getPackageManager();

		aboutButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				final Dialog dialog = new Dialog(MainActivity.this);
				dialog.setContentView(R.layout.maindialog);
				dialog.setTitle("Best Flashlight HD");
				dialog.setCancelable(true);

				Button siteButton = dialog.findViewById(R.id.Button01);
				siteButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("http://developer-site.example")));
					}
				});

				dialog.show();
			}
		});

		whiteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				startActivity(new Intent(MainActivity.this, White.class));
			}
		});

		// Without a camera the flashlight button gets no listener and does nothing. The dialog and
		// white-screen buttons are set up above and still work.
		if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
			Log.e("err", "Device has no camera!");// won't display a toast
			return;
		}

		camera = Camera.open();
		// Parameters are read once and reused, so each toggle changes only the flash mode.
		final Parameters cameraParams = camera.getParameters();

		flashlightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isLightOn) {
					Log.i("info", "torch is turn off!");

					cameraParams.setFlashMode(Parameters.FLASH_MODE_OFF);
					camera.setParameters(cameraParams);
					camera.stopPreview();

					isLightOn = false;
					// Turning off plays tik; turning on plays tikot.
					playOffSound();

				} else {
					Log.i("info", "torch is turn on!");

					cameraParams.setFlashMode(Parameters.FLASH_MODE_TORCH);
					camera.setParameters(cameraParams);
					camera.startPreview();

					isLightOn = true;
					playOnSound();

				}
			}
		});

	}

	/**
	 * Plays once (loop 0) at normal rate, passing the music stream's current volume index as both
	 * channel volumes.
	 */
	public void playOffSound() {
		AudioManager audio = (AudioManager) getSystemService(AUDIO_SERVICE);
		float currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		soundPool.play(tik, currentVolume, currentVolume, 1, 0, 1f);
	}

	public void playOnSound() {
		final AudioManager audio = (AudioManager) getSystemService(AUDIO_SERVICE);
		final float currentVolume = audio
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		soundPool.play(tikot, currentVolume, currentVolume, 1, 0, 1f);

	}

}
