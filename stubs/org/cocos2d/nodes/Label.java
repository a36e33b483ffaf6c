// Stand-in for the 2D engine's text label (org.cocos2d): keeps its text; no text is drawn, so
// neither a font nor the colour is needed.
package org.cocos2d.nodes;

import org.cocos2d.types.CCColor3B;

public class Label extends CocosNode {
	private String text;

	public static Label label(String text, String fontName, float fontSize) {
		Label label = new Label();
		label.text = text;
		return label;
	}

	public void setString(String text) {
		this.text = text;
	}

	public String getString() {
		return text;
	}

	/**
	 * Ignored here; the engine tints text with it.
	 */
	public void setColor(CCColor3B color) {
	}
}
