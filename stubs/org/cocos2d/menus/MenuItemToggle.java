// Stand-in for the 2D engine's toggle button (org.cocos2d): each activation shows the next of
// its items, then calls the selector.
package org.cocos2d.menus;

public class MenuItemToggle extends MenuItem {
	private final MenuItem[] items;
	private int shown;

	protected MenuItemToggle(Object target, String selector, MenuItem... items) {
		super(target, selector);
		this.items = items;
	}

	public static MenuItemToggle item(Object target, String selector, MenuItem... items) {
		return new MenuItemToggle(target, selector, items);
	}

	protected float width() {
		return items[shown].width();
	}

	protected float height() {
		return items[shown].height();
	}

	public void activate() {
		shown = (shown + 1) % items.length;
		super.activate();
	}
}
