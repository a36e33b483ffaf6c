// Stand-in for the 2D engine's sprite (org.cocos2d): holds its image, from the app's assets or
// a bitmap, and its size. It draws nothing.
package org.cocos2d.nodes;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class Sprite extends CocosNode {
	private final Bitmap image;

	protected Sprite(Bitmap image) {
		this.image = image;
	}

	public static Sprite sprite(String path) {
		// Decodes the asset anew on each call; the engine caches textures by path.
		try (InputStream in = Director.sharedDirector().getActivity().getAssets().open(path)) {
			return new Sprite(BitmapFactory.decodeStream(in));
		} catch (IOException e) {
			throw new RuntimeException("no asset " + path, e);
		}
	}

	public static Sprite sprite(Bitmap image) {
		return new Sprite(image);
	}

	public float getWidth() {
		return image.getWidth();
	}

	public float getHeight() {
		return image.getHeight();
	}
}
