// Stand-in for the 2D engine's horizontal flip (org.cocos2d): no animation, the scene itself.
package org.cocos2d.transitions;

import org.cocos2d.nodes.Scene;

public class FlipXTransition {
	public static Scene transition(float duration, Scene scene, int orientation) {
		return scene;
	}
}
