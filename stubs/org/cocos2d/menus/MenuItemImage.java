// Stand-in for the 2D engine's image button (org.cocos2d): a normal and a selected image from
// the app's assets.
package org.cocos2d.menus;

import org.cocos2d.nodes.Sprite;

public class MenuItemImage extends MenuItem {
	private final Sprite normal, selected;

	protected MenuItemImage(String normal, String selected, Object target, String selector) {
		super(target, selector);
		this.normal = Sprite.sprite(normal);
		this.selected = Sprite.sprite(selected);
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
