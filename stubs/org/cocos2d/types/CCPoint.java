// Stand-in for the 2D engine's point type (org.cocos2d).
package org.cocos2d.types;

public class CCPoint {
	public float x, y;

	public static CCPoint ccp(float x, float y) {
		CCPoint p = new CCPoint();
		p.x = x;
		p.y = y;
		return p;
	}

	public static float ccpDistance(CCPoint a, CCPoint b) {
		return (float) Math.hypot(a.x - b.x, a.y - b.y);
	}
}
