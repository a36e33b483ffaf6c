/*
 * Drives the app under Robolectric as a phone would. start resets the layers' statics, installs
 * the media library provider with the given pictures and launches the activity. touch, tap, drag
 * and pinch build MotionEvents, send them to the activity and then advance the main looper so
 * scheduled work runs, and screen turns the running scene into text lines. Tests share this static
 * state, so each must begin with start, and run plays a touches file, printing the screen after
 * each command.
 */
package org.BrireTia;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2d.layers.Layer;
import org.cocos2d.menus.Menu;
import org.cocos2d.menus.MenuItem;
import org.cocos2d.nodes.CocosNode;
import org.cocos2d.nodes.Director;
import org.cocos2d.nodes.Label;
import org.cocos2d.types.CCPoint;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import phone.MediaLibrary;

/**
 * The start: Robolectric is the phone. mvn -q test -Dtest=Phone -Dtouches=FILE [-Dpictures=DIR]
 * puts DIR's pictures in the media library, starts BrireTia and plays FILE's lines as a user's
 * fingers on the screen (pixels, y down), printing what the user sees after each line.
 */
@RunWith(RobolectricTestRunner.class)
public class Phone {
	static BrireTia app;
	/**
	 * Kept so that screen reports each dialog once, on the first call after it appears.
	 */
	private static AlertDialog shownDialog;

	/** Starts BrireTia as a new process would, with these pictures in the media library. */
	static BrireTia start(Bitmap... pictures) throws ReflectiveOperationException {
		// The app's statics begin as a new process has them.
		BackLayer.mStatus = 0;
		// Reflection reaches the inaccessible field, because statics would otherwise carry over
		// between tests in the same JVM.
		Field count = BackLayer.class.getDeclaredField("nCount");
		count.setAccessible(true);
		count.set(null, 0);
		BackLayer.man = null;
		BackLayer.mStrok = null;
		BackLayer.m_StrokArray = null;
		BackLayer.m_StrokCount = 0;
		BackLayer.fMove = false;
		BackLayer.fMultiTouch = false;
		PreviewLayer.mStatus = 0;
		SessionLayer.nSelectedIdx = -1;
		shownDialog = null;

		// MediaLibrary is registered under the MediaStore authority "media" so the inserts below
		// reach it, and it must be registered before them.
		Robolectric.setupContentProvider(MediaLibrary.class, "media");
		for (Bitmap picture : pictures)
			MediaStore.Images.Media.insertImage(RuntimeEnvironment.getApplication().getContentResolver(), picture, "picture", null);
		// setup() runs create, start and resume, so onCreate has already built the scene when this
		// returns.
		app = Robolectric.buildActivity(BrireTia.class).setup().get();
		return app;
	}

	static void frames(long ms) {
		// Idling runs all main-looper work due within the span, which is how the app's scheduled
		// actions advance.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** One touch event with a finger at each (x, y) pair. */
	static void touch(int action, float... xy) {
		// Pointer i gets id i; an odd trailing value is dropped by the integer halving.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		// The arguments after the coordinates are meta state, button state, x and y precision of
		// 1, device id, edge flags, source and flags, all 0.
		MotionEvent event = MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		app.dispatchTouchEvent(event);
		// recycle returns the event to MotionEvent's pool, so the event must not be used after
		// this.
		event.recycle();
	}

	static void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		// 50 ms after each gesture lets queued work run before the next one.
		frames(50);
	}

	static void drag(float x1, float y1, float x2, float y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		for (int i = 1; i <= 10; i++)
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
		touch(MotionEvent.ACTION_UP, x2, y2);
		frames(50);
	}

	/** Two fingers move from (x1, y1) and (x2, y2) to (x3, y3) and (x4, y4). */
	static void pinch(float... p) {
		touch(MotionEvent.ACTION_DOWN, p[0], p[1]);
		// The second finger goes down as pointer index 1, encoded in the action's index bits, and
		// the event carries both fingers' coordinates.
		touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, p[0], p[1], p[2], p[3]);
		for (int i = 1; i <= 10; i++) {
			float[] at = new float[4];
			for (int k = 0; k < 4; k++)
				at[k] = p[k] + (p[k + 4] - p[k]) * i / 10;
			touch(MotionEvent.ACTION_MOVE, at);
		}
		// The second finger lifts first, and the first finger then lifts as the only pointer.
		touch(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, p[4], p[5], p[6], p[7]);
		touch(MotionEvent.ACTION_UP, p[4], p[5]);
		frames(50);
	}

	static void boot() {
		// The broadcast is limited to the app's own package, so only its receivers get it.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
		frames(50);
	}

	/** The running scene's layers, and its visible buttons and labels, as the user sees them. */
	static List<String> screen() {
		List<String> seen = new ArrayList<String>();
		look(Director.sharedDirector().getRunningScene(), seen);
		// Only the latest dialog is looked at, so of two dialogs shown between calls only the
		// newer one is reported.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog != shownDialog && dialog.isShowing()) {
			shownDialog = dialog;
			seen.add("dialog \"" + shadowOf(dialog).getMessage() + "\"");
		}
		return seen;
	}

	private static void look(CocosNode node, List<String> seen) {
		for (CocosNode child : node.getChildren()) {
			// An invisible node is skipped together with all of its children.
			if (!child.getVisible())
				continue;
			// Positions count y up from the bottom, so the y printed is Camera_Height minus it; a
			// button at y 298 on a 320-high screen prints as 22.
			CCPoint at = child.getAbsolutePosition();
			if (child instanceof MenuItem && ((MenuItem) child).getSelector() != null)
				seen.add("button " + ((MenuItem) child).getSelector() + " at " + Math.round(at.x) + " " + Math.round(BrireTia.Camera_Height - at.y)
						+ (((MenuItem) child).isEnabled() ? "" : " (off)"));
			else if (child instanceof Label)
				seen.add("label \"" + ((Label) child).getString() + "\"");
			else if (child instanceof Layer && !(child instanceof Menu))
				seen.add(child.getClass().getSimpleName());
			// The stroke count is listed once BackLayer has left its start status, that is, after
			// the splash.
			if (child instanceof BackLayer && BackLayer.mStatus != BackLayer.mStart)
				seen.add("strokes " + BackLayer.m_StrokCount);
			// Every visible child is walked, so items inside menus inside layers appear in tree
			// order.
			look(child, seen);
		}
	}

	@Test
	public void run() throws Exception {
		List<Bitmap> pictures = new ArrayList<Bitmap>();
		// Without the property the library starts empty. The files are sorted so library order
		// follows file names, and files that cannot be decoded are skipped.
		File[] files = System.getProperty("pictures") == null ? new File[0] : new File(System.getProperty("pictures")).listFiles();
		Arrays.sort(files);
		for (File file : files) {
			Bitmap picture = BitmapFactory.decodeFile(file.getPath());
			if (picture != null)
				pictures.add(picture);
		}
		start(pictures.toArray(new Bitmap[0]));
		frames(200);
		System.out.println("> start\n  " + String.join("\n  ", screen()));
		// Each line is a command word followed by numbers: tap x y, drag x1 y1 x2 y2, pinch with
		// eight values, wait ms, or boot. Any other word, a blank line included, is skipped
		// without printing.
		for (String line : Files.readAllLines(new File(System.getProperty("touches")).toPath())) {
			String[] w = line.trim().split("\\s+");
			float[] v = new float[w.length - 1];
			for (int i = 1; i < w.length; i++)
				v[i - 1] = Float.parseFloat(w[i]);
			if (w[0].equals("tap"))
				tap(v[0], v[1]);
			else if (w[0].equals("drag"))
				drag(v[0], v[1], v[2], v[3]);
			else if (w[0].equals("pinch"))
				pinch(v);
			else if (w[0].equals("wait"))
				frames((long) v[0]);
			else if (w[0].equals("boot"))
				boot();
			else
				continue;
			System.out.println("> " + line.trim() + "\n  " + String.join("\n  ", screen()));
			// This step's ad SDK log lines are printed, and the log is then cleared so the next
			// step shows only its own.
			for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("Airpush"))
				System.out.println("  log: " + log.msg);
			ShadowLog.reset();
		}

		// The decor view is drawn into a bitmap and written to target/screen.png, which needs the
		// target folder to exist.
		View window = app.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("app's files: " + Arrays.toString(app.fileList()));
		try (Cursor rows = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {"_id"}, null, null, null)) {
			while (rows.moveToNext()) {
				// Each library row's picture is decoded to print its size, including any picture
				// the app saved.
				Bitmap image = MediaStore.Images.Media.getBitmap(app.getContentResolver(),
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(rows.getString(0)).build());
				System.out.println("library row " + rows.getString(0) + ": " + image.getWidth() + "x" + image.getHeight() + " picture");
			}
		}
	}
}
