// Stand-in for the 2D engine's menu item (org.cocos2d): activating it calls the target's public
// no-argument method named by the selector.
package org.cocos2d.menus;

import org.cocos2d.nodes.CocosNode;
import org.cocos2d.types.CCPoint;

public abstract class MenuItem extends CocosNode {
	private Object target;
	private String selector;
	private boolean enabled = true;

	protected MenuItem(Object target, String selector) {
		this.target = target;
		this.selector = selector;
	}

	public void setIsEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public String getSelector() {
		return selector;
	}

	/** The unscaled size of the image shown now. */
	protected abstract float width();

	protected abstract float height();

	/** Whether the scene position (x, y) lies on the item's image. */
	public boolean contains(float x, float y) {
		CCPoint p = getAbsolutePosition();
		return Math.abs(x - p.x) <= width() * Math.abs(scaleX) / 2
				&& Math.abs(y - p.y) <= height() * Math.abs(scaleY) / 2;
	}

	public void activate() {
		if (target == null)
			return;
		try {
			target.getClass().getMethod(selector).invoke(target);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(selector, e);
		}
	}
}
