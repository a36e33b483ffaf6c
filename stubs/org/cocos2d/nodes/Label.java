// Stand-in for the 2D engine's text label (org.cocos2d): keeps its text and colour; no text is
// drawn, so no font is loaded.
package org.cocos2d.nodes;

import org.cocos2d.types.CCColor3B;

public class Label extends CocosNode {
	private String text;
	private CCColor3B color = new CCColor3B(255, 255, 255);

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

	public void setColor(CCColor3B color) {
		this.color = color;
	}
}
