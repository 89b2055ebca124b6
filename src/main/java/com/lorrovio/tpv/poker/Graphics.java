/*
 * Draws on an Android canvas in J2ME terms: one Paint carries the current colour, rectangles are
 * given as a corner plus a size, and the clip getters read the canvas's current clip bounds into
 * one shared Rect.
 */
package com.lorrovio.tpv.poker;

import android.graphics.Paint;
import android.graphics.Rect;

/**
 * J2ME-style drawing on an Android canvas: one colour, images placed by anchor, clips that
 * intersect the current one (canvas.save/restore undo them).
 */
public class Graphics {
	public static final int HCENTER = 1;
	public static final int VCENTER = 2;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int TOP = 16;
	public static final int BOTTOM = 32;

	public android.graphics.Canvas canvas;
	private final Paint paint = new Paint();
	private final Rect clip = new Rect();

	public Graphics(android.graphics.Canvas canvas) {
		this.canvas = canvas;
	}

	public void setColor(int rgb) {
		// OR-ing in full alpha makes every colour opaque, whatever its top byte.
		paint.setColor(0xFF000000 | rgb);
	}

	public void fillRect(int x, int y, int width, int height) {
		canvas.drawRect(x, y, x + width, y + height, paint);
	}

	public void drawImage(Image img, int x, int y, int anchor) {
		// HCENTER takes precedence over RIGHT, and VCENTER over BOTTOM below; LEFT and TOP move
		// nothing. A 10 x 6 image drawn at 50, 40 with HCENTER|BOTTOM (33) has its top left at 45,
		// 34.
		if ((anchor & HCENTER) != 0) {
			x -= img.getWidth() / 2;
		} else if ((anchor & RIGHT) != 0) {
			x -= img.getWidth();
		}
		if ((anchor & VCENTER) != 0) {
			y -= img.getHeight() / 2;
		} else if ((anchor & BOTTOM) != 0) {
			y -= img.getHeight();
		}
		canvas.drawBitmap(img.bitmap, x, y, null);
	}

	public void clipRect(int x, int y, int width, int height) {
		canvas.clipRect(x, y, x + width, y + height);
	}

	public int getClipX() {
		canvas.getClipBounds(clip);
		return clip.left;
	}

	public int getClipY() {
		canvas.getClipBounds(clip);
		return clip.top;
	}

	public int getClipWidth() {
		canvas.getClipBounds(clip);
		return clip.width();
	}

	public int getClipHeight() {
		canvas.getClipBounds(clip);
		return clip.height();
	}
}
