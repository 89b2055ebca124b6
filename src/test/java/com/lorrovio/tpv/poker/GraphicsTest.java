/*
 * Draws into one shared 200 x 100 bitmap and reads pixels back to check where anchored images
 * land, that drawing text leaves the clip as it was set, the fill and outer edge of a drawn box,
 * and how CoolFont splits text that cannot fit.
 */
package com.lorrovio.tpv.poker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import org.junit.Test;

public class GraphicsTest extends GameRun {
	static Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);

	/** Left and top of the pixels drawn in colour. */
	static int[] corner(int colour) {
		// Scanning row by row finds the topmost matching pixel first, which for a solid rectangle
		// is its top left; null means nothing was drawn in that colour.
		for (int y = 0; y < bitmap.getHeight(); y++) {
			for (int x = 0; x < bitmap.getWidth(); x++) {
				if (bitmap.getPixel(x, y) == colour) {
					return new int[] { x, y };
				}
			}
		}
		return null;
	}

	@Test
	public void imagesLandByAnchorClipsComeBackAndBoxesHaveEdges() {
		start();
		Image img = Image.createImage(10, 6);
		Graphics gi = img.getGraphics();
		gi.setColor(0xFF0000);
		gi.fillRect(0, 0, 10, 6);
		// anchor, then where the image's top left lands when drawn at 50, 40
		int[][] anchors = { { 20, 50, 40 }, { 17, 45, 40 }, { 24, 40, 40 }, { 33, 45, 34 }, { 3, 45, 37 } };
		// E.g. 17 (TOP|HCENTER) gives 50 - 10 / 2 = 45, 40, and 3 (HCENTER|VCENTER) gives 45, 40 -
		// 6 / 2 = 37.
		for (int[] a : anchors) {
			bitmap.eraseColor(0);
			new Graphics(new android.graphics.Canvas(bitmap)).drawImage(img, 50, 40, a[0]);
			assertEquals("anchor " + a[0], a[1] + "," + a[2], corner(0xFFFF0000)[0] + "," + corner(0xFFFF0000)[1]);
		}

		Graphics g = new Graphics(new android.graphics.Canvas(bitmap));
		g.clipRect(10, 5, 100, 50);
		BaseClass.Fonts[5].drawString(g, "Hearts", 20, 20, Graphics.TOP | Graphics.LEFT);
		// Drawing text must put the canvas back, leaving the clip at exactly 10, 5 and 100 x 50.
		assertEquals("10 5 100 50", g.getClipX() + " " + g.getClipY() + " " + g.getClipWidth() + " " + g.getClipHeight());

		bitmap.eraseColor(0);
		g = new Graphics(new android.graphics.Canvas(bitmap));
		// The box fills 40..99 x 30..49 and its edge lies one pixel outside each side; 20 pixels
		// above stays untouched.
		BaseClass.drawBox(g, 40, 30, 60, 20);
		assertEquals(0xFF1B2A41, bitmap.getPixel(70, 40));
		for (int[] edge : new int[][] { { 39, 40 }, { 100, 40 }, { 70, 29 }, { 70, 50 } }) {
			assertEquals(0xFFD4A017, bitmap.getPixel(edge[0], edge[1]));
		}
		assertEquals(0, bitmap.getPixel(70, 20));
	}

	@Test(timeout = 20000)
	public void linesSplitNarrowerThanAGlyphAndAnEmptyTextEnd() {
		start();
		CoolFont font = BaseClass.Fonts[5];
		short[] size = new short[2];
		// Even with a width of 1, narrower than any glyph, each glyph gets its own line rather
		// than looping, and size[1] grows by one line height per line; the timeout catches a hang.
		assertArrayEquals(new String[] { "H", "i" }, font.SplitString("Hi", 1, size));
		assertEquals(2 * font.getHeight(), size[1]);
		assertNull(font.SplitString("", 100, size));
		assertEquals(0, size[1]);
	}
}
