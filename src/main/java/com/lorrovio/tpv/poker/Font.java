package com.lorrovio.tpv.poker;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * The platform's default font; the game draws its text with CoolFont and only measures this one.
 */
public class Font {
	private static final Font DEFAULT = new Font();
	private final Paint paint = new Paint();

	private Font() {
		paint.setTypeface(Typeface.DEFAULT);
	}

	public static Font getDefaultFont() {
		return DEFAULT;
	}

	public int getHeight() {
		Paint.FontMetricsInt m = paint.getFontMetricsInt();
		return m.descent - m.ascent;
	}
}
