/*
 * Tests the load screen that lists saved sessions. saved() writes the two JPEG files a saved
 * session leaves, and load() starts the app and taps load on the menu. The tests then check the
 * rows, the preview, delete mode and the restoring of strokes. Rows sit 80 pixels apart from y
 * 100, and a session whose main picture is gone takes no row.
 */
package org.BrireTia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.OutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SessionTest extends AppTest {
	/** Writes a saved session's two pictures, as Save does. */
	static void saved(String name, int color) throws Exception {
		for (String file : new String[] {name, name + "_Color"})
			try (OutputStream out = RuntimeEnvironment.getApplication().openFileOutput(file, 0)) {
				// Quality 100 still shifts colours a little, so the checks allow for it.
				picture(color).compress(Bitmap.CompressFormat.JPEG, 100, out);
			}
	}

	static void load() throws Exception {
		Phone.start();
		// 200 ms is enough for the splash to pass before load is tapped at 240, 150.
		Phone.frames(200);
		Phone.tap(240, 150);
	}

	@Test
	public void loadListsEachSavedSessionOnceAndEachLoadsItsOwnPicture() throws Exception {
		String[] names = {"2026.11.15.5.4", "2026.11.15.5.7", "2026.11.15.6.12"};
		int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
		for (int i = 0; i < 3; i++)
			saved(names[i], colors[i]);
		load();
		assertEquals("SessionLayer", Phone.screen().get(0));
		for (int i = 0; i < 3; i++) {
			assertTrue(shows("button loadsavedsession at 240 " + (100 + 80 * i)));
			assertTrue(shows("label \"Saved " + names[i] + "\""));
			// Row i is at y 100 + 80 i, so the three rows are at 100, 180 and 260.
			Phone.tap(240, 100 + 80 * i);
			assertEquals("PreviewLayer", Phone.screen().get(0));
			int c = BackLayer.colorImage.getPixel(100, 100);
			assertArrayEquals(new int[] {Color.red(colors[i]), Color.green(colors[i]), Color.blue(colors[i])},
					new int[] {Color.red(c) / 128 * 255, Color.green(c) / 128 * 255, Color.blue(c) / 128 * 255});
			// On the preview reached from the list, 110, 22 returns to the list, not to the menu.
			Phone.tap(110, 22);
			assertEquals("SessionLayer", Phone.screen().get(0));
		}
	}

	@Test
	public void deleteRemovesTheSessionsFilesAndPreferencesAndTheListClosesUp() throws Exception {
		saved("2026.11.15.5.4", Color.RED);
		saved("2026.11.15.5.40", Color.BLUE);
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("property", 0);
		// Only the first session has stroke keys, and the second only a count. The second name is
		// the first with one more character, so the test shows that delete removes exactly one
		// session's keys.
		prefs.edit().putInt("2026.11.15.5.4_StrokNum", 1).putInt("2026.11.15.5.4_PointNum0", 1).putFloat("2026.11.15.5.4_x0_0", 3)
				.putFloat("2026.11.15.5.4_y0_0", 4).putInt("2026.11.15.5.40_StrokNum", 0).commit();
		load();
		// 372, 22 toggles delete mode: each row gets a delete button at x 340 and its load button
		// is turned off.
		Phone.tap(372, 22);
		assertTrue(shows("button delete at 340 180"));
		assertTrue(shows("button loadsavedsession at 240 100 (off)"));
		// Deleting the row at 100 removes both files and all keys of that session, and the
		// remaining session moves up to y 100.
		Phone.tap(340, 100);
		String[] files = Phone.app.fileList();
		Arrays.sort(files);
		assertArrayEquals(new String[] {"2026.11.15.5.40", "2026.11.15.5.40_Color"}, files);
		assertEquals(Arrays.asList("2026.11.15.5.40_StrokNum"), Arrays.asList(prefs.getAll().keySet().toArray()));
		assertTrue(shows("label \"Saved 2026.11.15.5.40\""));
		assertTrue(shows("button delete at 340 100"));
		assertFalse(shows("button delete at 340 180"));
		// Leaving delete mode hides the delete buttons and turns loading back on.
		Phone.tap(372, 22);
		assertFalse(shows("button delete"));
		assertTrue(shows("button loadsavedsession at 240 100"));
		assertFalse(shows("button loadsavedsession at 240 100 (off)"));
	}

	@Test
	public void aSessionWhoseImageIsMissingTakesNoSlotAndTheNextRowLoadsAndDeletesItsOwn() throws Exception {
		saved("2026.1.1.1.1", Color.RED);
		// Only the _Color file is left for this session, so it must take no row.
		RuntimeEnvironment.getApplication().deleteFile("2026.1.1.1.1");
		saved("2026.1.1.1.2", Color.BLUE);
		saved("2026.1.1.1.3", Color.GREEN);
		load();
		assertTrue(shows("label \"Saved 2026.1.1.1.2\""));
		assertTrue(shows("button loadsavedsession at 240 100"));
		// Only one row is listed, so the skipped session leaves no gap.
		assertFalse(shows("button loadsavedsession at 240 180"));
		Phone.tap(240, 100);
		// The row at 100 loads the blue session, not the skipped one.
		assertTrue(Color.blue(BackLayer.colorImage.getPixel(100, 100)) > 200);
		Phone.tap(110, 22);
		Phone.tap(372, 22);
		// Deleting that row removes only the blue session's two files, and the skipped session's
		// _Color file stays.
		Phone.tap(340, 100);
		String[] files = Phone.app.fileList();
		Arrays.sort(files);
		assertArrayEquals(new String[] {"2026.1.1.1.1_Color", "2026.1.1.1.3", "2026.1.1.1.3_Color"}, files);
		assertFalse(shows("label"));
	}

	@Test
	public void aTappedSessionIsPreviewedAndNextRestoresItsStrokes() throws Exception {
		paint();
		Phone.tap(110, 300);
		// 240, 250 saves the painted session; the stroke is kept so it can be compared after the
		// reload.
		Phone.tap(240, 250);
		Manager.Strok stroke = BackLayer.m_StrokArray.get(0);
		load();
		Phone.tap(240, 100);
		assertEquals("PreviewLayer", Phone.screen().get(0));
		// The preview shows the saved composed picture, gray away from the stroke, and no strokes
		// are loaded yet.
		assertTrue(gray(BackLayer.colorImage.getPixel(133, 170)));
		assertEquals(0, BackLayer.m_StrokCount);
		// 380, 22 is next; only after it are the strokes back and the colour picture shows red off
		// the stroke.
		Phone.tap(380, 22);
		assertEquals("BackLayer", Phone.screen().get(0));
		assertEquals(1, BackLayer.m_StrokCount);
		for (int i = 0; i < 12; i++)
			assertEquals(stroke.mPosArray.get(i).x, BackLayer.m_StrokArray.get(0).mPosArray.get(i).x, 0);
		assertTrue(red(at(220, 150)));
		assertTrue(gray(at(220, 200)));
		assertTrue(red(BackLayer.colorImage.getPixel(133, 170)));
	}

	@Test
	public void backToALoadedSessionKeepsItsPictures() throws Exception {
		saved("2026.11.15.5.4", Color.BLUE);
		load();
		Phone.tap(240, 100);
		Phone.tap(380, 22);
		Phone.tap(110, 300);
		Phone.tap(110, 22);
		assertEquals("BackLayer", Phone.screen().get(0));
		// The session's own 320-wide picture stays after going to the menu and back; it is not
		// refitted or replaced.
		assertEquals(320, BackLayer.colorImage.getWidth());
		assertTrue(Color.blue(BackLayer.colorImage.getPixel(100, 100)) > 200);
	}

	@Test
	public void menuReturnsToTheMenu() throws Exception {
		load();
		// On the session list, 110, 22 leads back to the menu.
		Phone.tap(110, 22);
		assertEquals("MenuLayer", Phone.screen().get(0));
		assertTrue(shows("button loadSession"));
	}
}
