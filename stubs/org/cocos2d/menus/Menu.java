// Stand-in for the 2D engine's menu (org.cocos2d): holds menu items; while one of them is being
// activated, getSelectedItem returns it.
package org.cocos2d.menus;

import org.cocos2d.layers.Layer;

public class Menu extends Layer {
	private MenuItem selectedItem;

	public static Menu menu(MenuItem... items) {
		Menu menu = new Menu();
		for (MenuItem item : items)
			menu.addChild(item);
		return menu;
	}

	public MenuItem getSelectedItem() {
		return selectedItem;
	}

	public void activate(MenuItem item) {
		selectedItem = item;
		try {
			item.activate();
		} finally {
			selectedItem = null;
		}
	}
}
