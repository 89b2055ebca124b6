package com.lorrovio.tpv.poker;

/**
 * The game as a MIDlet: it loads everything and starts the loop on the first start, and saves
 * when paused or ended.
 */
public class Application extends MIDlet {
	static Application app;
	static GameScreen screen;
	static int targetFPS = Constants.MAX_FPS;
	static boolean paused, exiting;

	Application() {
		app = this;
		screen = new GameScreen();
	}

	/** The hand in play, the settings and the scores go to the record stores. */
	static void save() {
		Game.save();
		BaseClass.saveData();
	}

	protected void startApp() {
		paused = false;
		if (screen.menu != null) {
			return;
		}
		exiting = false;
		Constants.init(MainActivity.aheight, MainActivity.awidth);
		// images cached by an earlier start may be of another size
		BaseClass.freeImages();
		BaseClass.load();
		Game.load();
		new Game();
		screen.start(new Interface());
	}

	protected void pauseApp() {
		synchronized (screen) {
			save();
			paused = true;
			if (BaseClass.gameState == 4) {
				Game.onCall();
			}
		}
	}

	protected void destroyApp(boolean unconditional) {
		save();
		exiting = true;
		screen.stop();
	}
}
