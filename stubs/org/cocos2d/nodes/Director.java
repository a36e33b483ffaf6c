// Stand-in for the 2D engine's director (org.cocos2d): runs one scene at a time, calls its
// draw about 60 times a second on the main thread (no GL: nothing is rendered), and hands the
// view's touches to the scene's menus and touch-enabled layers.
package org.cocos2d.nodes;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.layers.Layer;
import org.cocos2d.menus.Menu;
import org.cocos2d.menus.MenuItem;

public class Director implements View.OnTouchListener {
	private static final Director shared = new Director();
	private static final long kFrameMillis = 16;

	private Activity activity;
	private Scene runningScene;
	private Handler handler;
	private Menu touchedMenu;
	private MenuItem touchedItem;

	private final Runnable frame = new Runnable() {
		public void run() {
			if (runningScene != null)
				runningScene.visit(null);
			handler.postDelayed(this, kFrameMillis);
		}
	};

	public static Director sharedDirector() {
		return shared;
	}

	/** Draws into and takes touches from the view, which belongs to its activity. */
	public void attachInView(View view) {
		activity = (Activity) view.getContext();
		view.setOnTouchListener(this);
		if (handler != null)
			handler.removeCallbacks(frame);
		handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(frame, kFrameMillis);
	}

	public Activity getActivity() {
		return activity;
	}

	public Scene getRunningScene() {
		return runningScene;
	}

	public void runWithScene(Scene scene) {
		replaceScene(scene);
	}

	public void replaceScene(Scene scene) {
		// Swaps at once with no enter or exit calls, whereas the engine switches at the next
		// frame, calling onExit on the old scene and onEnter on the new.
		runningScene = scene;
		touchedMenu = null;
		touchedItem = null;
	}

	/**
	 * Engine positions run up from the view's bottom. A touch going down on a visible, enabled menu
	 * item belongs to its menu, and going up on the item activates it; every other touch goes to
	 * the touch-enabled layers. Only the first finger's down, move and up are dispatched.
	 */
	public boolean onTouch(View view, MotionEvent event) {
		if (runningScene == null)
			return false;
		float x = event.getX(), y = view.getHeight() - event.getY();
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			touchedItem = null;
			findItem(runningScene, x, y);
		}
		if (touchedItem != null) {
			if (action == MotionEvent.ACTION_UP) {
				MenuItem item = touchedItem;
				touchedItem = null;
				if (item.contains(x, y))
					touchedMenu.activate(item);
			}
			return true;
		}
		List<Layer> layers = new ArrayList<Layer>();
		findLayers(runningScene, layers);
		for (Layer layer : layers) {
			boolean handled = false;
			if (action == MotionEvent.ACTION_DOWN)
				handled = layer.ccTouchesBegan(event);
			else if (action == MotionEvent.ACTION_MOVE)
				handled = layer.ccTouchesMoved(event);
			else if (action == MotionEvent.ACTION_UP)
				handled = layer.ccTouchesEnded(event);
			if (handled)
				break;
		}
		return true;
	}

	/** Looks for the topmost visible, enabled item under (x, y), the last drawn first. */
	private boolean findItem(CocosNode node, float x, float y) {
		List<CocosNode> children = node.getChildren();
		for (int i = children.size() - 1; i >= 0; i--) {
			CocosNode child = children.get(i);
			if (!child.getVisible())
				continue;
			if (node instanceof Menu && child instanceof MenuItem) {
				MenuItem item = (MenuItem) child;
				if (item.isEnabled() && item.contains(x, y)) {
					touchedMenu = (Menu) node;
					touchedItem = item;
					return true;
				}
			} else if (findItem(child, x, y))
				return true;
		}
		return false;
	}

	private void findLayers(CocosNode node, List<Layer> layers) {
		List<CocosNode> children = node.getChildren();
		for (int i = children.size() - 1; i >= 0; i--) {
			CocosNode child = children.get(i);
			if (!child.getVisible())
				continue;
			findLayers(child, layers);
			if (child instanceof Layer && ((Layer) child).isTouchEnabled())
				layers.add((Layer) child);
		}
	}
}
