package com.lorrovio.tpv.poker;

import android.graphics.Bitmap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the game in its host: MainActivity under Robolectric through its real start, the game's
 * own loop run for -Dseconds (0: the intro), then what the screen shows written to -Dpng
 * (target/screen.png). -Dscreen takes Robolectric qualifiers for another screen, e.g.
 * w480dp-h320dp-land.
 */
public class Start extends GameRun {
	@Test
	public void show() throws Exception {
		String screen = System.getProperty("screen", "");
		if (!screen.isEmpty()) {
			RuntimeEnvironment.setQualifiers(screen);
		}
		app = Robolectric.buildActivity(MainActivity.class).setup();
		Thread.sleep((long) (Double.parseDouble(System.getProperty("seconds", "2")) * 1000));
		File png = new File(System.getProperty("png", "target/screen.png"));
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Game state " + BaseClass.gameState + ", frame " + BaseClass.ticksCounter + ": " + png.getAbsolutePath());
	}
}
