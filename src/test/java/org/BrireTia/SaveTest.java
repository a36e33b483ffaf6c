/*
 * Covers the set menu reached from editing: its buttons, resuming the unchanged session, saving
 * the composed picture to the media library, and saving a session as two private files plus stroke
 * data in preferences.
 */
package org.BrireTia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.Arrays;

import org.junit.Test;

public class SaveTest extends AppTest {
	@Test
	public void setMenuOffersBackStartLoadAndBothSaves() throws Exception {
		edit();
		// 110, 300 opens the set menu from editing; the list is the whole screen, in scene order.
		Phone.tap(110, 300);
		assertEquals(Arrays.asList("MenuLayer", "button back at 110 22", "button startSession at 240 100", "button loadSession at 240 150",
				"button saveImage at 240 200", "button saveSession at 240 250"), Phone.screen());
	}

	@Test
	public void backResumesEditingAsItWas() throws Exception {
		paint();
		Phone.tap(110, 300);
		// 110, 22 is back; editing must resume with its stroke and still accept new ones.
		Phone.tap(110, 22);
		assertEquals("BackLayer", Phone.screen().get(0));
		assertEquals(BackLayer.mEdit, BackLayer.mStatus);
		assertEquals(1, BackLayer.m_StrokCount);
		assertTrue(red(at(220, 150)));
		Phone.drag(150, 200, 300, 200);
		assertEquals(2, BackLayer.m_StrokCount);
	}

	@Test
	public void saveImagePutsTheComposedPictureInTheLibrary() throws Exception {
		paint();
		Phone.tap(110, 300);
		Phone.tap(240, 200);
		assertTrue(shows("dialog \"This Image will be saved.\""));
		Bitmap saved = MediaStore.Images.Media.getBitmap(Phone.app.getContentResolver(),
				Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "2"));
		// 133, 105 lies under the stroke at screen 220, 150; 133, 170 lies under screen y 215,
		// away from it.
		assertTrue(red(saved.getPixel(133, 105)));
		assertTrue(gray(saved.getPixel(133, 170)));
	}

	@Test
	public void saveWritesTheStrokesAndBothPictures() throws Exception {
		paint();
		Phone.tap(110, 300);
		Phone.tap(240, 250);
		assertTrue(shows("dialog \"This Session will be saved.\""));
		String[] files = Phone.app.fileList();
		Arrays.sort(files);
		// The session is two files: the composed picture under the session name, and the colour
		// picture under the same name with _Color. Sorting puts the bare name first.
		assertEquals(2, files.length);
		String name = files[0];
		assertEquals(name + "_Color", files[1]);
		SharedPreferences prefs = Phone.app.getSharedPreferences("property", 0);
		assertEquals(1, prefs.getInt(name + "_StrokNum", 0));
		// The 12 points come from the drag's events, saved for stroke 0 under keys built from the
		// session name.
		assertEquals(12, prefs.getInt(name + "_PointNum0", 0));
		Bitmap composed = BitmapFactory.decodeStream(Phone.app.openFileInput(name));
		Bitmap color = BitmapFactory.decodeStream(Phone.app.openFileInput(name + "_Color"));
		assertTrue(red(composed.getPixel(133, 105)) && gray(composed.getPixel(133, 170)));
		// The colour file is red even away from the stroke and keeps the fitted 306x230 size.
		assertTrue(red(color.getPixel(133, 170)));
		assertArrayEquals(new int[] {306, 230}, new int[] {color.getWidth(), color.getHeight()});
	}
}
