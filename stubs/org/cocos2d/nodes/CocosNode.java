// Stand-in for the 2D engine's node (org.cocos2d): a tree of children with z order, tag,
// position, scale and visibility. It draws nothing.
package org.cocos2d.nodes;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.types.CCPoint;

public class CocosNode {
	/** The tag of a child added without one; no caller uses it. */
	public static final int kNoTag = -1;

	private final ArrayList<CocosNode> children = new ArrayList<CocosNode>();
	private CocosNode parent;
	private int zOrder, tag = kNoTag;
	private float x, y;
	protected float scaleX = 1, scaleY = 1;
	private boolean visible = true;

	public void addChild(CocosNode child) {
		addChild(child, 0);
	}

	public void addChild(CocosNode child, int z) {
		addChild(child, z, kNoTag);
	}

	/** Keeps the children in z order; a node that has a parent leaves it first. */
	public void addChild(CocosNode child, int z, int tag) {
		if (child.parent != null)
			child.parent.children.remove(child);
		int i = 0;
		while (i < children.size() && children.get(i).zOrder <= z)
			i++;
		children.add(i, child);
		child.parent = this;
		child.zOrder = z;
		child.tag = tag;
	}

	/**
	 * Ignores cleanup, which in the engine also stops the removed child's actions and scheduled
	 * selectors.
	 */
	public void removeChild(int tag, boolean cleanup) {
		CocosNode child = getChild(tag);
		if (child != null) {
			children.remove(child);
			child.parent = null;
		}
	}

	public CocosNode getChild(int tag) {
		for (CocosNode child : children)
			if (child.tag == tag)
				return child;
		return null;
	}

	public List<CocosNode> getChildren() {
		return children;
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	/** The position in the scene: this node's position plus its parents'. */
	public CCPoint getAbsolutePosition() {
		CCPoint p = parent == null ? CCPoint.ccp(0, 0) : parent.getAbsolutePosition();
		return CCPoint.ccp(p.x + x, p.y + y);
	}

	public void setScaleX(float s) {
		scaleX = s;
	}

	public void setScaleY(float s) {
		scaleY = s;
	}

	public void scale(float s) {
		scaleX = s;
		scaleY = s;
	}

	public void setVisible(boolean v) {
		visible = v;
	}

	public boolean getVisible() {
		return visible;
	}

	/** Nothing is scheduled in this stand-in, so there is nothing to remove. */
	public void unschedule(String selector) {
	}

	public void draw(GL10 gl) {
	}

	/** One frame: draws this node, then its children, when it is visible. */
	public void visit(GL10 gl) {
		if (!visible)
			return;
		draw(gl);
		for (CocosNode child : new ArrayList<CocosNode>(children))
			child.visit(gl);
	}
}
