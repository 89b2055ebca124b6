/*
 * Loads resources by the ids the code computes and checks that they agree with one another: a
 * metrics byte array against its image atlas, two images against the size of R.drawable.cards__1,
 * and five strings.
 */
package com.lorrovio.tpv.poker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ResourcesTest extends GameRun {
	@Test
	public void resourcesLoadByTheNumbersTheCodeUses() {
		start();
		int size = Constants.ScreenSize;
		// The id depends on ScreenSize, so the metrics checked are those for the art this screen
		// uses.
		byte[] metrics = BaseClass.createByteArrayFromResource(0x7f0a0000 + 5 * 3 + size);
		assertEquals(0x20, metrics[0]);
		assertEquals(0x7e, metrics[1]);
		int width = 0;
		// Bytes from index 3 on are summed into a total width the atlas must reach, and byte 2
		// must equal its height.
		for (int i = 3; i < metrics.length; i++) {
			width += metrics[i];
		}
		Image atlas = BaseClass.makeImage(0x7f0600ef + 5 * 3);
		assertTrue(atlas.getWidth() >= width);
		assertEquals(metrics[2], atlas.getHeight());

		Image card = BaseClass.makeImage(R.drawable.cards__1);
		Image hearts = BaseClass.makeImage(0x7f06010a + 3 * 3);
		assertEquals(card.getWidth(), hearts.getWidth());
		assertEquals(card.getHeight(), hearts.getHeight());
		assertEquals(0, hearts.bitmap.getPixel(0, 0));
		// The point sits at 10/36 across and 20/50 down, scaled to the card, so the check holds at
		// every art size.
		assertEquals(0xFFD32F2F, hearts.bitmap.getPixel(card.getWidth() * 10 / 36, card.getHeight() * 20 / 50));
		assertEquals(card.getWidth(), BaseClass.makeImage(0x7f06008a + 3 * 3).getWidth());

		assertEquals("Back", BaseClass.getString(0));
		assertEquals("You Left Top Right", String.join(" ", BaseClass.str[68], BaseClass.str[69], BaseClass.str[70], BaseClass.str[71]));
	}
}
