/*
 * Checks that Manager writes BackLayer's static stroke list to the "property" preferences under
 * the name writePref returns, reads every field back with readPref, and that delpref removes all
 * of that name's keys.
 */
package org.BrireTia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.cocos2d.types.CCPoint;
import org.junit.Test;

public class ManagerTest extends AppTest {
	@Test
	public void strokesRoundTripThroughThePreferencesAndAreDeleted() throws Exception {
		Phone.start();
		Manager man = BackLayer.man;
		// a stays without points to test the empty case, and b gets a value in every saved field
		// so that the read-back can be told apart from it.
		Manager.Strok a = man.initStrok(null), b = man.initStrok(null);
		b.mBrushType = BackLayer.kSolid_gray;
		b.mBrushSize = 27;
		b.rScale = 1.5f;
		b.fEditMode = false;
		b.fViewMode = false;
		b.fTutorial = false;
		for (float[] p : new float[][] {{0, 0}, {4, 1}, {5, 2}}) {
			b.mPosArray.add(CCPoint.ccp(p[0], p[1]));
			b.mPointNum++;
		}
		BackLayer.m_StrokArray = new ArrayList<Manager.Strok>();
		BackLayer.m_StrokArray.add(a);
		BackLayer.m_StrokArray.add(b);
		BackLayer.m_StrokCount = 2;
		String name = man.writePref();

		man.readPref(name);
		assertEquals(2, BackLayer.m_StrokCount);
		Manager.Strok r = BackLayer.m_StrokArray.get(1);
		assertEquals(BackLayer.kSolid_gray, r.mBrushType);
		assertEquals(27, r.mBrushSize);
		assertEquals(1.5f, r.rScale, 0);
		assertFalse(r.fEditMode || r.fViewMode || r.fTutorial);
		assertEquals(3, r.mPosArray.size());
		assertEquals(4, r.mPosArray.get(1).x, 0);
		assertEquals(2, r.mPosArray.get(2).y, 0);
		// A stroke saved with no points reads back its first point at the origin.
		assertEquals(1, BackLayer.m_StrokArray.get(0).mPosArray.size());

		man.delpref(name);
		// delpref must leave the preferences file empty, not just reset the stroke count.
		assertTrue(Phone.app.getSharedPreferences("property", 0).getAll().isEmpty());
		man.readPref(name);
		// Reading a deleted name gives zero strokes and an empty list, with nothing left over from
		// before.
		assertEquals(0, BackLayer.m_StrokCount);
		assertTrue(BackLayer.m_StrokArray.isEmpty());
	}
}
