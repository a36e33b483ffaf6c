// Stand-in for the 2D engine's scene (org.cocos2d): the root node that the Director runs.
package org.cocos2d.nodes;

public class Scene extends CocosNode {
	public static Scene node() {
		return new Scene();
	}
}
