// Stand-in for the 2D engine's vertical flip (org.cocos2d): no animation, the scene itself.
package org.cocos2d.transitions;

import org.cocos2d.nodes.Scene;

public class FlipYTransition {
	public static Scene transition(float duration, Scene scene, int orientation) {
		return scene;
	}
}
