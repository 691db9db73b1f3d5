package com.brivitec.flashlightontop;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.SdkHost;

/**
 * The start: starts the local stand-in server and points the app at it, opens the app as a user would
 * (SdkHost: as often as the SDK's start-up needs, letting it download its packs and start its service),
 * then prints every window on screen (the activity's and each overlay added through WindowManager) with
 * its views and texts, and writes a PNG of each window under target/screens/. Run by the README's start
 * command, not by the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

	@Test
	public void start() throws Exception {
		SdkHost host = SdkHost.open();
		File dir = new File("target/screens");
		dir.mkdirs();
		List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
		for (int i = 0; i < windows.size(); i++) {
			View root = windows.get(i);
			System.out.println("== window " + i + ": " + root.getWidth() + "x" + root.getHeight());
			print(root, "  ");
			if (root.getWidth() > 0 && root.getHeight() > 0) {
				Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
				root.draw(new Canvas(bitmap));
				File png = new File(dir, "window" + i + ".png");
				try (FileOutputStream out = new FileOutputStream(png)) {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				System.out.println("  -> " + png.getAbsolutePath());
			}
		}
		host.close();
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String line = indent + view.getClass().getSimpleName();
		if (view.getId() > 0) {
			try {
				line += " #" + view.getResources().getResourceEntryName(view.getId());
			} catch (RuntimeException noName) {
				line += " #" + view.getId();
			}
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			line += " \"" + ((TextView) view).getText() + "\"";
		}
		System.out.println(line);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
