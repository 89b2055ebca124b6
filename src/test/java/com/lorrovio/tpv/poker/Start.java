package com.lorrovio.tpv.poker;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the game in its host: MainActivity under Robolectric through its real start, the game's
 * own loop run for -Dseconds (1: the intro), then what the screen shows written to -Dpng
 * (target/screen.png). -Dscreen takes Robolectric qualifiers for another screen, e.g.
 * w480dp-h320dp-land.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		String screen = System.getProperty("screen", "");
		if (!screen.isEmpty()) {
			RuntimeEnvironment.setQualifiers(screen);
		}
		ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
		Thread.sleep((long) (Double.parseDouble(System.getProperty("seconds", "1")) * 1000));
		File png = new File(System.getProperty("png", "target/screen.png"));
		Bitmap shot = Bitmap.createBitmap(MainActivity.aheight, MainActivity.awidth, Bitmap.Config.ARGB_8888);
		synchronized (Application.screen) {
			Application.screen.draw(new android.graphics.Canvas(shot));
		}
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Game state " + BaseClass.gameState + ", frame " + BaseClass.ticksCounter + ": " + png.getAbsolutePath());
		app.pause().stop().destroy();
	}
}
