/*
 * Exercises the editing screen through simulated touches. The tests cover strokes revealing colour
 * over the gray picture, taps that must not count, panning, pinch zoom, the brush panel, gray and
 * tint modes, undo and the tutorial view. Each test starts from edit() or paint() and checks
 * BackLayer's static stroke list, brush settings and composed picture.
 */
package org.BrireTia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.MotionEvent;

import org.cocos2d.nodes.Sprite;
import org.junit.Test;

public class EditTest extends AppTest {
	@Test
	public void aDragRevealsColourAlongTheKeptStroke() throws Exception {
		paint();
		assertEquals(1, BackLayer.m_StrokCount);
		// 12 matches the drag's twelve events: one down, ten moves and one up.
		assertEquals(12, BackLayer.m_StrokArray.get(0).mPosArray.size());
		assertTrue(red(at(220, 150)));
		// Screen y 200 is 50 pixels below the stroke, far outside the default 18-pixel brush.
		assertTrue(gray(at(220, 200)));
	}

	@Test
	public void aTapWithoutMovementRecordsNoStrokeAlsoAfterUndo() throws Exception {
		edit();
		// A tap is a down and an up at one point with no move between them.
		Phone.tap(200, 150);
		assertEquals(0, BackLayer.m_StrokCount);
		Phone.drag(150, 120, 300, 120);
		Phone.drag(150, 200, 300, 200);
		// 318, 300 is undo; one stroke remains after it, and the tap that follows must still not
		// add one.
		Phone.tap(318, 300);
		Phone.tap(200, 150);
		assertEquals(1, BackLayer.m_StrokCount);
	}

	@Test
	public void moveDragsPanThePictureUntilMoveEnds() throws Exception {
		edit();
		// 140, 20 toggles move mode, and its button's selector switches between move and
		// removeMove.
		Phone.tap(140, 20);
		assertTrue(shows("button removeMove at 140 20"));
		Phone.drag(200, 150, 250, 170);
		assertEquals(0, BackLayer.m_StrokCount);
		Phone.tap(140, 20);
		assertTrue(shows("button move at 140 20"));
		Phone.drag(200, 200, 300, 200);
		// Panned by (50, 20): screen y 200 is image y 200 - 40 - (5 + 20).
		assertTrue(red(BackLayer.saveImage.getPixel(100, 135)));
		// Image y 155 is 20 pixels below the panned stroke, so the pan moved the picture and
		// painted nothing.
		assertTrue(gray(BackLayer.saveImage.getPixel(100, 155)));
	}

	@Test
	public void aPinchZoomsAndLaterStrokesKeepTheirScreenWidth() throws Exception {
		edit();
		// 162, 300 opens the brush panel, 62, 70 picks the hard brush, and the second tap on 162,
		// 300 closes the panel.
		Phone.tap(162, 300);
		Phone.tap(62, 70);
		Phone.tap(162, 300);
		// The fingers start 80 apart and end 120 apart, which points to a zoom near 1.5; the test
		// asks only for more than 1.3.
		Phone.pinch(200, 150, 280, 150, 180, 150, 300, 150);
		float s = BackLayer.mStrok.rScale;
		assertTrue(s > 1.3f);
		Phone.drag(150, 150, 300, 150);
		assertEquals(1, BackLayer.m_StrokCount);
		// A hard brush 18 wide on screen is 18 / s wide in the picture.
		int x = (int) ((225 - BackLayer.dX) / s), y = (int) ((150 - 40 - BackLayer.dY) / s);
		assertTrue(red(BackLayer.saveImage.getPixel(x, y)));
		// With s above 1.3, the brush's half width in the picture is under 9 / 1.3, about 6.9, so
		// 8 pixels off the centre lies outside it.
		assertTrue(gray(BackLayer.saveImage.getPixel(x, y + 8)));
	}

	@Test
	public void theBrushPanelSetsTypeAndBoundedSizeAndCloses() throws Exception {
		edit();
		Phone.tap(162, 300);
		assertTrue(shows("button removeBrush at 162 300"));
		// In place of the views the panel shows the composed picture (tag kSaveImage, 20).
		assertEquals(306, ((Sprite) BrireTia.backlayer.getChild(20)).getWidth(), 0);
		assertTrue(shows("button h_t at 62 224"));
		Phone.tap(217, 70);
		assertEquals(BackLayer.kSolid_gray, BackLayer.mStrok.mBrushType);
		// One press of 217, 147 adds 3 (18 to 21 in the undo test). Seven presses would reach 39,
		// so 36 shows the upper bound, and ten presses of 62, 147 from 36 would pass 9 after nine,
		// so 9 shows the lower bound.
		for (int i = 0; i < 7; i++)
			Phone.tap(217, 147);
		assertEquals(36, BackLayer.mStrok.mBrushSize);
		for (int i = 0; i < 10; i++)
			Phone.tap(62, 147);
		assertEquals(9, BackLayer.mStrok.mBrushSize);
		// A tap away from the panel's buttons closes it.
		Phone.tap(300, 200);
		assertFalse(shows("button s_o"));
		assertTrue(shows("button brush at 162 300"));
		// Opening and closing the panel again with its own button must leave it hidden too.
		Phone.tap(162, 300);
		Phone.tap(162, 300);
		assertFalse(shows("button s_o"));
	}

	@Test
	public void eachBrushTypeSetsItsEdgeAndAlpha() throws Exception {
		edit();
		// Each row holds a brush type's tap position, the paint alpha expected after touch down,
		// and 1 where a mask filter is expected.
		float[][] brushes = {{62, 70, 0, 0}, {217, 224, 0, 1}, {217, 70, 80, 0}, {62, 224, 80, 1}};
		for (float[] b : brushes) {
			Phone.tap(162, 300);
			Phone.tap(b[0], b[1]);
			// The paint is checked after the down alone, so the brush's settings must already be
			// applied when a stroke begins.
			Phone.touch(MotionEvent.ACTION_DOWN, 300, 200);
			assertEquals((int) b[2], BackLayer.mPaint.getAlpha());
			if (b[3] == 1)
				assertNotNull(BackLayer.mPaint.getMaskFilter());
			else
				assertNull(BackLayer.mPaint.getMaskFilter());
			Phone.touch(MotionEvent.ACTION_UP, 300, 200);
		}
	}

	@Test
	public void grayPaintsGrayBack() throws Exception {
		paint();
		// 340, 20 switches to gray mode, where strokes paint gray back; 240, 20 returns to colour
		// edit mode.
		Phone.tap(340, 20);
		assertTrue(shows("button gray at 340 20"));
		assertFalse(BackLayer.mStrok.fEditMode);
		Phone.drag(150, 150, 300, 150);
		assertTrue(gray(at(220, 150)));
		Phone.tap(240, 20);
		assertTrue(BackLayer.mStrok.fEditMode);
	}

	@Test
	public void viewTintShowsTheTintWhereRevealedAndViewColourTheColour() throws Exception {
		edit();
		// 266, 300 selects the tint view and 214, 300 the colour view; the tint is compared only
		// in red and green.
		Phone.tap(266, 300);
		Phone.drag(150, 150, 300, 150);
		int c = at(220, 150), tint = BackLayer.tintImage.getPixel(133, 105);
		assertTrue(!red(c) && !gray(c));
		assertTrue(Math.abs(Color.red(c) - Color.red(tint)) < 32 && Math.abs(Color.green(c) - Color.green(tint)) < 32);
		Phone.tap(214, 300);
		assertTrue(red(at(220, 150)));
	}

	@Test
	public void undoDropsTheLastStrokeAndRestoresTheSettingsBeforeIt() throws Exception {
		edit();
		Phone.tap(162, 300);
		Phone.tap(62, 70);
		Phone.tap(217, 147);
		Phone.tap(162, 300);
		Phone.drag(150, 120, 300, 120);
		Phone.tap(340, 20);
		Phone.drag(150, 200, 300, 200);
		// The first undo drops the gray stroke and restores the settings that were in force before
		// it: hard brush, size 21 and edit mode.
		Phone.tap(318, 300);
		assertEquals(1, BackLayer.m_StrokCount);
		assertEquals(BackLayer.kSolid, BackLayer.mStrok.mBrushType);
		assertEquals(21, BackLayer.mStrok.mBrushSize);
		assertTrue(BackLayer.mStrok.fEditMode);
		assertTrue(red(at(220, 120)));
		// The second undo returns to the defaults from before any stroke, kAlpha at size 18, and
		// the first stroke's colour is gone.
		Phone.tap(318, 300);
		assertEquals(0, BackLayer.m_StrokCount);
		assertEquals(BackLayer.kAlpha, BackLayer.mStrok.mBrushType);
		assertEquals(18, BackLayer.mStrok.mBrushSize);
		assertTrue(gray(at(220, 120)));
	}

	@Test
	public void tutorialShowsTheFullColourPictureAndBack() throws Exception {
		paint();
		// 370, 300 toggles the tutorial view, which shows colour even where nothing was painted;
		// toggling it off restores gray there and keeps the painted stroke.
		Phone.tap(370, 300);
		assertTrue(red(at(220, 230)));
		Phone.tap(370, 300);
		assertTrue(gray(at(220, 230)));
		assertTrue(red(at(220, 150)));
	}
}
