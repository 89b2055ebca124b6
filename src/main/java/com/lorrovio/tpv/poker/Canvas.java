/*
 * Fits the J2ME drawing and input model onto an Android View: each onDraw wraps the platform
 * canvas in a new Graphics for the subclass's paint, touches become press, drag and release at
 * whole-pixel points, and key-downs reach keyPressed before the View's own handling.
 */
package com.lorrovio.tpv.poker;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * The J2ME canvas on an Android view: it paints through Graphics and hands touches and keys on
 * to its subclass.
 */
public abstract class Canvas extends View {

	public Canvas() {
		super(MainActivity.activity);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	protected abstract void paint(Graphics g);

	protected abstract void pointerPressed(int x, int y);

	protected abstract void pointerDragged(int x, int y);

	protected abstract void pointerReleased(int x, int y);

	protected abstract boolean keyPressed(int keyCode);

	public void repaint() {
		// postInvalidate may be called off the UI thread, as from the frame loop; the paint itself
		// runs later on the UI thread.
		postInvalidate();
	}

	@Override
	protected void onDraw(android.graphics.Canvas canvas) {
		paint(new Graphics(canvas));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				pointerPressed(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				pointerDragged(x, y);
				break;
			case MotionEvent.ACTION_UP:
			// A cancelled gesture ends as a release, so no press is left open.
			case MotionEvent.ACTION_CANCEL:
				pointerReleased(x, y);
				break;
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return keyPressed(keyCode) || super.onKeyDown(keyCode, event);
	}
}
