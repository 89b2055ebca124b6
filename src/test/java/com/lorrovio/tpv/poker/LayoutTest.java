/*
 * For each of the three art sizes, deals a game at a matching screen size and checks that the four
 * panes, the hand's drawn cards and the in-game menu's bars lie within the playing area, that no
 * two panes overlap and that no card overlaps a pane.
 */
package com.lorrovio.tpv.poker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class LayoutTest extends GameRun {
	static Rect inside(int x, int y, int w, int h) {
		Rect r = new Rect(x, y, x + w, y + h);
		// bottom is checked against screenHeight, which leaves out the soft-button strip.
		assertTrue(r.toShortString(), r.left >= 0 && r.top >= 0 && r.right <= BaseClass.screenWidth && r.bottom <= BaseClass.screenHeight);
		return r;
	}

	@Test
	public void handPanesAndMenuLieInsideTheScreenAtEachSize() {
		// Constants.init scales by 1, 1.5 and min(4, 3.375) for these sizes, so ScreenSize equals
		// the loop index, as asserted below.
		String[] screens = { "w480dp-h320dp-land", "w800dp-h480dp-land", "w1920dp-h1080dp-land" };
		for (int size = 0; size < 3; size++) {
			RuntimeEnvironment.setQualifiers(screens[size]);
			newGame();
			assertEquals(size, Constants.ScreenSize);
			key(KeyEvent.KEYCODE_ENTER); // lifts the first card
			frames(30);
			List<Rect> panes = new ArrayList<>();
			for (int p = 0; p < 4; p++) {
				// Even seats use the pd frame lying on its side, odd seats the upright lr frame.
				int frame = p % 2 == 0 ? R.drawable.player_pd_1 : R.drawable.player_lr_1;
				Rect pane = inside(Game.getPaneX(p), Game.getPaneY(p), BaseClass.getFrameWidth(frame), BaseClass.getFrameHeight(frame));
				for (Rect other : panes) {
					assertTrue(!Rect.intersects(pane, other));
				}
				panes.add(pane);
			}
			for (int[] d : Game.drawnCards) {
				Rect card = inside(d[Game.OFFSET_X], d[Game.OFFSET_Y], Constants.CardW, Constants.CardH);
				for (Rect pane : panes) {
					assertTrue(!Rect.intersects(pane, card));
				}
			}
			// Back opens the in-game menu, whose five bars must each fit.
			key(KeyEvent.KEYCODE_BACK);
			List<int[]> rows = rows();
			assertEquals(5, rows.size());
			for (int[] row : rows) {
				inside(0, row[0], 1, row[1] - row[0] + 1);
			}
			// Ends each pass so the next size starts a new activity.
			end();
		}
	}
}
