/*
 * Covers launch and the preview screen. The tests check the splash timing, the ad SDK started on
 * boot, fitting a library picture to the picture area, and the sample used when the library is
 * empty or unreadable. They also check browsing the library and next into gray editing.
 */
package org.BrireTia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class StartAndPreviewTest extends AppTest {
	@Test
	public void splashGivesWayToMenuAfterItsFifthFrame() throws Exception {
		Phone.start();
		// 64 ms still shows the splash, and 16 ms more, at 80 ms, shows the menu.
		Phone.frames(4 * 16);
		assertEquals("BackLayer", Phone.screen().get(0));
		Phone.frames(16);
		assertEquals("MenuLayer", Phone.screen().get(0));
		assertTrue(shows("button startSession at 240 100"));
		assertTrue(shows("button loadSession at 240 150"));
		// The save buttons appear only on the menu opened from editing.
		assertFalse(shows("button saveSession"));
	}

	@Test
	public void bootStartsTheAdSdk() throws Exception {
		Phone.start();
		Phone.boot();
		// The boot broadcast must start the ad SDK exactly once, which shows as one log line under
		// its tag.
		assertEquals(1, ShadowLog.getLogsForTag("Airpush").size());
	}

	@Test
	public void startShowsTheFirstPictureFittedToTheScreen() throws Exception {
		Phone.start(picture(Color.RED), picture(Color.BLUE));
		Phone.frames(200);
		Phone.tap(240, 100);
		assertEquals("PreviewLayer", Phone.screen().get(0));
		// 320x240 fits 470x230 at 230/240.
		assertEquals(306, BackLayer.colorImage.getWidth());
		assertEquals(230, BackLayer.colorImage.getHeight());
		assertTrue(red(BackLayer.colorImage.getPixel(150, 100)));
	}

	@Test
	public void aPictureThatAlreadyFitsIsPreviewedAndEdited() throws Exception {
		// A 460x230 picture already fits the area; the test checks that it shows and that editing
		// it takes a stroke.
		Phone.start(Bitmap.createScaledBitmap(picture(Color.RED), 460, 230, true));
		Phone.frames(200);
		Phone.tap(240, 100);
		assertTrue(red(BackLayer.colorImage.getPixel(150, 100)));
		Phone.tap(380, 22);
		Phone.drag(150, 150, 300, 150);
		assertTrue(shows("strokes 1"));
	}

	@Test
	public void anEmptyLibraryShowsTheSampleAndGetsIt() throws Exception {
		Phone.start();
		Phone.frames(200);
		Phone.tap(240, 100);
		// 153, 115 is the centre of a 306x230 area, and the sample must be red there.
		assertTrue(red(BackLayer.colorImage.getPixel(153, 115)));
		assertFalse(shows("button forward"));
		// Getting the sample also inserts it into the library, which then holds exactly one row.
		try (Cursor rows = Phone.app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
			assertEquals(1, rows.getCount());
		}
	}

	@Test
	public void aLibraryPictureThatCannotBeReadIsPreviewedAsTheSample() throws Exception {
		Phone.start(picture(Color.BLUE));
		// Removing the file behind row 1 leaves a library row whose picture cannot be decoded.
		new File(Phone.app.getCacheDir(), "media/1.jpg").delete();
		Phone.frames(200);
		Phone.tap(240, 100);
		assertEquals("PreviewLayer", Phone.screen().get(0));
		assertTrue(red(BackLayer.colorImage.getPixel(153, 115)));
	}

	@Test
	public void forwardAndBackwardBrowseTheLibrary() throws Exception {
		Phone.start(picture(Color.RED), picture(Color.BLUE));
		Phone.frames(200);
		Phone.tap(240, 100);
		assertTrue(shows("label \"1 / 2\""));
		assertFalse(shows("button backward"));
		// 340, 280 is forward and 140, 280 is backward; each is hidden at its own end of the list.
		Phone.tap(340, 280);
		assertTrue(shows("label \"2 / 2\""));
		assertFalse(shows("button forward"));
		// The second picture is blue, so its red channel is 0.
		assertEquals(0, Color.red(BackLayer.colorImage.getPixel(150, 100)));
		Phone.tap(140, 280);
		assertTrue(shows("label \"1 / 2\""));
		assertTrue(red(BackLayer.colorImage.getPixel(150, 100)));
	}

	@Test
	public void previewBackReturnsToTheMenu() throws Exception {
		Phone.start(picture(Color.RED));
		Phone.frames(200);
		Phone.tap(240, 100);
		Phone.tap(110, 22);
		assertEquals("MenuLayer", Phone.screen().get(0));
		assertTrue(shows("button startSession"));
	}

	@Test
	public void nextShowsThePictureGrayForEditing() throws Exception {
		edit();
		assertEquals("BackLayer", Phone.screen().get(0));
		assertEquals(BackLayer.mEdit, BackLayer.mStatus);
		int c = at(240, 160);
		// Editing shows the picture gray and darker than the red original, while colorImage keeps
		// the full colour.
		assertTrue(gray(c) && Color.red(c) < 100);
		assertTrue(red(BackLayer.colorImage.getPixel(150, 100)));
	}
}
