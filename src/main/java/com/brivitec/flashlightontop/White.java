/*
 * Shows a full-screen white page with no title bar and the window held at maximum brightness, so
 * the screen itself serves as the light.
 */
package com.brivitec.flashlightontop;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.bradeza.flashlightontop.R;

/** The white-screen light: a full-screen white page at full brightness. */
public class White extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView adds any content, or
		// Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// 1f is the top of the 0 to 1 brightness range, and it overrides the user's setting only
		// while this window is in front.
		params.screenBrightness = 1f;
		getWindow().setAttributes(params);
		setContentView(R.layout.white);
	}
}
