package com.lorrovio.tpv.poker;

import android.view.KeyEvent;

/**
 * The game's view. It runs the frame loop and the state machine: each frame hands the input
 * gathered since the last one to the BaseClass fields, turns the screen of the current state,
 * makes nextGameState current when it changed, and repaints the screen and the two soft buttons.
 */
public class GameScreen extends MyCanvas implements Runnable {
	/** The screen of every state but the table (4). */
	Interface menu;
	private BaseClass current;
	private Thread loop;

	// input since the last frame
	private int key, code;
	private boolean back, pressed, released, down, moved;
	private int x, y, downX, downY;
	/** The soft button that the pointer holds: 0 left, 1 right, -1 none. */
	private int soft = -1;

	/** Shows the intro and starts the loop, paced as in a new process: no earlier run's deadline. */
	void start(Interface menu) {
		this.menu = menu;
		BaseClass.nextGameState = 1;
		initGameState();
		LeaderBoard.prevTime1 = LeaderBoard.prevTime2 = 0;
		LeaderBoard.extrTime = 0;
		loop = new Thread(this);
		loop.start();
	}

	/** Lets the loop end its frame and stop. */
	void stop() {
		try {
			loop.join();
		} catch (InterruptedException e) {
		}
	}

	public void run() {
		while (!Application.exiting) {
			if (!Application.paused) {
				frame();
			}
			LeaderBoard.sleepSecure(1000 / Application.targetFPS);
		}
	}

	public synchronized void initGameState() {
		BaseClass.gameState = BaseClass.nextGameState;
		BaseClass.ticksCounter = 0;
		if (BaseClass.gameState == 12) {
			Application.save();
			Application.app.notifyDestroyed();
			return;
		}
		current = BaseClass.gameState == 4 ? Game.gamePlay : menu;
		current.init();
	}

	synchronized void frame() {
		BaseClass.keyPress = key;
		BaseClass.keyCode = code;
		if (back) {
			BaseClass.soft_back = true;
		}
		if (pressed) {
			// a press on a labelled soft button belongs to it until released
			soft = softButtonAt(downX, downY);
		}
		boolean onSoft = soft >= 0;
		if (onSoft && released) {
			if (softButtonAt(x, y) == soft) {
				BaseClass.keyPress = soft == 0 ? 8 : -7;
			}
			soft = -1;
		}
		BaseClass.mousePressed = !onSoft && pressed;
		BaseClass.mouseReleased = !onSoft && released;
		BaseClass.mouseIsPressed = !onSoft && down;
		if (!onSoft && moved) {
			BaseClass.mouseX = x;
			BaseClass.mouseY = y;
			BaseClass.mouseDX = x - downX;
			BaseClass.mouseDY = y - downY;
		}
		key = code = 0;
		back = pressed = released = moved = false;

		current.turn();
		// -1 is the action of a form command that is not there
		if (BaseClass.nextGameState < 0) {
			BaseClass.nextGameState = BaseClass.gameState;
		}
		if (BaseClass.nextGameState != BaseClass.gameState) {
			initGameState();
		}
		BaseClass.ticksCounter++;
		BaseClass.keyPress = 0;
		BaseClass.keyCode = 0;
		BaseClass.mousePressed = false;
		BaseClass.mouseReleased = false;
		repaint();
	}

	private int softButtonAt(int px, int py) {
		int w = BaseClass.getFrameWidth(R.drawable.panel_softbutton_1);
		int i = px < w ? 0 : px >= BaseClass.screenWidth - w ? 1 : -1;
		return py < BaseClass.screenHeight || i < 0 || BaseClass.currentLabels[i] == null ? -1 : i;
	}

	@Override
	protected synchronized void paint(Graphics g) {
		if (current == null) {
			return;
		}
		current.paint(g);
		for (int i = 0; i < 2; i++) {
			String label = BaseClass.currentLabels[i];
			if (label != null) {
				Image img = BaseClass.getImage(i == soft ? R.drawable.panel_softbutton_red_1 : R.drawable.panel_softbutton_1);
				int bx = i == 0 ? 0 : BaseClass.screenWidth - img.getWidth();
				g.drawImage(img, bx, BaseClass.screenHeight, Graphics.TOP | Graphics.LEFT);
				BaseClass.setColor(BaseClass.FontColor.WHITE);
				BaseClass.drawString(g, label, bx + img.getWidth() / 2,
						BaseClass.screenHeight + (img.getHeight() - BaseClass.getFontHeight(BaseClass.SIZE_BIG)) / 2,
						Graphics.TOP | Graphics.HCENTER, BaseClass.SIZE_BIG);
			}
		}
	}

	/** Draws img mirrored left to right into x .. x + w. */
	public static void drawFlippedImage(Graphics g, Image img, int x, int y, int w, int h) {
		g.canvas.save();
		g.clipRect(x, y, w, h);
		g.canvas.scale(-1, 1, x + w / 2f, 0);
		g.drawImage(img, x, y, Graphics.TOP | Graphics.LEFT);
		g.canvas.restore();
	}

	@Override
	protected synchronized void pointerPressed(int px, int py) {
		pressed = down = moved = true;
		x = downX = px;
		y = downY = py;
	}

	@Override
	protected synchronized void pointerDragged(int px, int py) {
		moved = true;
		x = px;
		y = py;
	}

	@Override
	protected synchronized void pointerReleased(int px, int py) {
		released = moved = true;
		down = false;
		x = px;
		y = py;
	}

	/** Maps a key to its game action (keyPress) and its raw J2ME code (keyCode). */
	@Override
	protected synchronized boolean keyPressed(int keyCode) {
		int action;
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP: action = 1; break;
			case KeyEvent.KEYCODE_DPAD_DOWN: action = 6; break;
			case KeyEvent.KEYCODE_DPAD_LEFT: action = 2; break;
			case KeyEvent.KEYCODE_DPAD_RIGHT: action = 5; break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_BUTTON_A: action = 8; break;
			case KeyEvent.KEYCODE_BUTTON_X: action = 9; break;
			case KeyEvent.KEYCODE_BACK:
			case KeyEvent.KEYCODE_BUTTON_B:
				back = true;
				action = -7;
				break;
			default: action = 0;
		}
		if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
			code = '0' + keyCode - KeyEvent.KEYCODE_0;
		} else if (keyCode == KeyEvent.KEYCODE_POUND) {
			code = '#';
		} else if (keyCode == KeyEvent.KEYCODE_DEL) {
			code = -8;
		} else if (action != 0) {
			code = -keyCode;
		} else {
			return false;
		}
		key = action;
		return true;
	}
}
