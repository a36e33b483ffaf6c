/*
 * Starts the app's only activity. It reads the display size and derives two scale factors from the
 * 480x320 layout. It then hands a full-screen GL view to the engine's Director and runs a scene
 * holding one BackLayer, which is kept in a static field that the tests read.
 */
package org.BrireTia;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import org.cocos2d.nodes.Director;
import org.cocos2d.nodes.Scene;

/**
 * The launcher activity: the engine draws into the full-screen GL view and takes its touches, and
 * BackLayer's splash runs as the first scene.
 */
public class BrireTia extends Activity implements View.OnTouchListener {
	// Every layer position is written for a 480x320 screen and scaled by these.
	public static float Camera_Width, Camera_Height;
	public static float scaled_x, scaled_y;
	public static GLSurfaceView mGLSurfaceView;
	public static BackLayer backlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		Camera_Width = dm.widthPixels;
		Camera_Height = dm.heightPixels;
		// Float division, since Camera_Width is a float: a 960x640 display gives 2 and 2, and the
		// two factors differ whenever the display's aspect is not 3:2.
		scaled_x = Camera_Width / 480;
		scaled_y = Camera_Height / 320;

		mGLSurfaceView = new GLSurfaceView(this);
		setContentView(mGLSurfaceView);
		Director.sharedDirector().attachInView(mGLSurfaceView);

		backlayer = new BackLayer();
		Scene s = Scene.node();
		s.addChild(backlayer);
		Director.sharedDirector().runWithScene(s);
	}

	// BackLayer makes this the GL view's touch listener; the touches still go to the engine.
	public boolean onTouch(View v, MotionEvent event) {
		// The returned value tells Android whether the touch was consumed, so it is whatever the
		// Director decides.
		return Director.sharedDirector().onTouch(v, event);
	}
}
