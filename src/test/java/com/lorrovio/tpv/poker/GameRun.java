package com.lorrovio.tpv.poker;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts MainActivity under Robolectric and steps the game's frames by hand: the loop thread is
 * paused, and input goes through the activity and the view as a user's would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameRun {
	ActivityController<MainActivity> app;

	void start() {
		app = Robolectric.buildActivity(MainActivity.class).setup();
		Interface.menuLevel = 0; // as in a new process: statics outlive a test
		Application.paused = true;
	}

	/** Starts, reaches the menu and deals a new game from it. */
	void newGame() {
		start();
		toMenu();
		tapRow(0, 0);
		assertEquals(4, BaseClass.gameState);
	}

	/** Leaves as Android does: pause, stop, destroy. */
	void end() {
		app.pause().stop().destroy();
		app = null;
	}

	@After
	public void tearDown() {
		if (app != null) {
			end();
		}
	}

	static void frames(int n) {
		for (int i = 0; i < n; i++) {
			Application.screen.frame();
		}
	}

	void key(int code) {
		app.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		frames(1);
	}

	static void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		frames(1);
	}

	static void touch(int action, int x, int y) {
		long t = SystemClock.uptimeMillis();
		Application.screen.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/** What the screen shows now. */
	static Bitmap shot() {
		Bitmap b = Bitmap.createBitmap(BaseClass.screenWidth, BaseClass.fullScreenHeight, Bitmap.Config.ARGB_8888);
		synchronized (Application.screen) {
			Application.screen.draw(new android.graphics.Canvas(b));
		}
		return b;
	}

	/** The top and bottom row of each menu bar drawn, found by its colours near its left end. */
	static List<int[]> rows() {
		Bitmap b = shot();
		List<int[]> rows = new ArrayList<>();
		int x = (BaseClass.screenWidth - Constants.buttonWidth * 9 / 10) / 2;
		for (int y = 0; y < b.getHeight(); y++) {
			int c = b.getPixel(x, y) & 0xFFFFFF;
			if (c == 0x1F4E79 || c == 0xC0392B) {
				if (rows.isEmpty() || rows.get(rows.size() - 1)[1] != y - 1) {
					rows.add(new int[] { y, y });
				}
				rows.get(rows.size() - 1)[1] = y;
			}
		}
		return rows;
	}

	/** Taps the menu row drawn at index i, dy pixels below its top (negative: above its bottom). */
	static void tapRow(int i, int dy) {
		int[] row = rows().get(i);
		tap(BaseClass.screenWidth / 2, dy >= 0 ? row[0] + dy : row[1] + 1 + dy);
	}

	/** From the intro to the main menu, agreeing to the privacy policy on a first start. */
	void toMenu() {
		frames(46);
		if (BaseClass.gameState == 201) {
			MainActivity.confirmAds();
			BaseClass.nextGameState = 3;
			frames(1);
		}
	}

	/** Presses select each frame, which plays the human's first valid card, until done says so. */
	void play(java.util.function.BooleanSupplier done) {
		for (int i = 0; i < 200000 && !done.getAsBoolean(); i++) {
			key(KeyEvent.KEYCODE_ENTER);
		}
	}
}
