/*
 * Shared helpers for the Robolectric tests: they build solid-colour pictures, walk from launch
 * into editing with Phone's simulated taps, and read the composed picture back with loose colour
 * tests.
 */
package org.BrireTia;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Helpers for the tests, which drive BrireTia through Phone as a user's fingers do. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static Bitmap picture(int color) {
		Bitmap b = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return b;
	}

	/** Starts with a red picture in the library and opens it for editing: Start, then Next. */
	static void edit() throws Exception {
		Phone.start(picture(Color.RED));
		Phone.frames(200);
		Phone.tap(240, 100);
		Phone.tap(380, 22);
	}

	/** Opens a red picture for editing and paints one stroke across it, at screen y 150. */
	static void paint() throws Exception {
		edit();
		Phone.drag(150, 150, 300, 150);
	}

	/**
	 * This is a prefix match, so "button move" also matches "button move at 140 20".
	 */
	static boolean shows(String line) {
		for (String seen : Phone.screen())
			if (seen.startsWith(line))
				return true;
		return false;
	}

	/** The composed picture's pixel under the screen point, at zoom 1 and no pan. */
	static int at(float x, float y) {
		// A 306-wide picture centred in 480 gives dX 87, so with dY 5 the screen point 220, 150
		// reads image pixel 133, 105.
		return BackLayer.saveImage.getPixel((int) (x - BackLayer.dX), (int) (y - 40 - BackLayer.dY));
	}

	static boolean red(int c) {
		// The thresholds are wide because blending and JPEG shift colours; gray() checks only that
		// the channels are close, so black and white also pass.
		return Color.red(c) > 200 && Color.green(c) < 60 && Color.blue(c) < 60;
	}

	static boolean gray(int c) {
		return Math.abs(Color.red(c) - Color.green(c)) < 32 && Math.abs(Color.green(c) - Color.blue(c)) < 32;
	}
}
