package com.brivitec.flashlightontop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WhiteTest {

	@Test
	public void opensFullScreenWithTheWhiteLayout() {
		White white = Robolectric.setupActivity(White.class);
		WindowManager.LayoutParams params = white.getWindow().getAttributes();
		assertTrue((params.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(1f, params.screenBrightness, 0f);
		ViewGroup content = white.findViewById(android.R.id.content);
		GradientDrawable background = (GradientDrawable) content.getChildAt(0).getBackground();
		assertEquals(Color.WHITE, background.getColor().getDefaultColor());
	}
}
