// Stand-in for the 2D engine's image button (org.cocos2d): its size is its normal image's, from
// the app's assets; the selected image is only drawn, so it is not loaded.
package org.cocos2d.menus;

import org.cocos2d.nodes.Sprite;

public class MenuItemImage extends MenuItem {
	private final Sprite normal;

	/**
	 * Ignores selected, which the engine shows while the item is pressed.
	 */
	protected MenuItemImage(String normal, String selected, Object target, String selector) {
		super(target, selector);
		this.normal = Sprite.sprite(normal);
	}

	public static MenuItemImage item(String normal, String selected) {
		return new MenuItemImage(normal, selected, null, null);
	}

	public static MenuItemImage item(String normal, String selected, Object target, String selector) {
		return new MenuItemImage(normal, selected, target, selector);
	}

	protected float width() {
		return normal.getWidth();
	}

	protected float height() {
		return normal.getHeight();
	}
}
