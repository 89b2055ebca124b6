/*
 * Drives the menus by taps at the top or bottom edge of drawn bars and by D-pad keys, checking the
 * menu level, game state, game type and saved bytes each choice leads to, and that the changed
 * first saved byte survives a restart.
 */
package com.lorrovio.tpv.poker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

public class MenuTest extends GameRun {
	@Test
	@Config(qualifiers = "w480dp-h320dp-land")
	public void aTapAtTheEdgeOfADrawnRowPicksThatRow() {
		start();
		toMenu();
		assertEquals(4, rows().size());
		// With dy -1 the tap hits the bar's last drawn row, so a bar's bottom edge must still
		// belong to it.
		tapRow(1, -1);
		assertEquals(4, Interface.menuLevel);
		key(KeyEvent.KEYCODE_BACK);
		assertEquals(0, Interface.menuLevel);

		tapRow(0, 0);
		assertEquals(4, BaseClass.gameState);
		key(KeyEvent.KEYCODE_BACK);
		// From the table Back shows five bars; the last leads to state 36, whose third bar sets
		// the difficulty byte to 2 and returns to the main menu (3).
		assertEquals(5, rows().size());
		tapRow(4, 0);
		tapRow(1, -1);
		assertEquals(36, BaseClass.gameState);
		tapRow(2, 0);
		assertEquals(2, BaseClass.data[Constants.DATA_SPADES]);
		assertEquals(3, BaseClass.gameState);

		// the games menu deals the game type picked there, also by a tap at a row's top edge
		BaseClass.nextGameState = 17;
		frames(1);
		tapRow(0, 0);
		assertEquals(4, BaseClass.gameState);
		assertEquals(Game.HEARTS, Game.game);
		key(KeyEvent.KEYCODE_BACK);
		BaseClass.nextGameState = 17;
		frames(1);
		tapRow(1, -1);
		assertEquals(4, BaseClass.gameState);
		assertEquals(Game.SPADES, Game.game);

		// the New Game Yes/No level on a larger screen, where its bars nearly meet, deals Hearts
		end();
		RuntimeEnvironment.setQualifiers("w800dp-h480dp-land");
		start();
		toMenu();
		tapRow(1, 0);
		assertEquals(6, Interface.menuLevel);
		// Keeping the hand's array shows that a new deal replaced it rather than resuming.
		int[] hand = Game.cards[0];
		tapRow(0, -1);
		assertEquals(4, BaseClass.gameState);
		assertTrue(hand != Game.cards[0]);
		assertEquals(Game.HEARTS, Game.game);
	}

	@Test
	@Config(qualifiers = "w960dp-h540dp-land-television")
	public void tvKeysLeadThroughConsentAndMenus() {
		start();
		frames(46);
		// On a television the consent state 201 is answered by keys: down then select reaches the
		// main menu; three downs and select open level 5, and Back keeps the selection on the
		// fourth row.
		assertEquals(201, BaseClass.gameState);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(3, BaseClass.gameState);
		for (int i = 0; i < 3; i++) {
			key(KeyEvent.KEYCODE_DPAD_DOWN);
		}
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(5, Interface.menuLevel);
		key(KeyEvent.KEYCODE_BACK);
		assertEquals(0, Interface.menuLevel);
		assertEquals(3, Interface.menuSelection);
	}

	@Test
	public void helpFormsAndTheSoundSwitchKeptAcrossStarts() {
		start();
		toMenu();
		tapRow(1, 0);
		tapRow(0, 0);
		assertEquals(8, BaseClass.gameState);
		assertTrue(String.join(" ", Interface.formStrings).startsWith("Tap a card"));
		// One Back leaves a help form for the help level; the two Backs after the last form return
		// to the main menu.
		key(KeyEvent.KEYCODE_BACK);
		tapRow(1, 0);
		assertTrue(String.join(" ", Interface.formStrings).startsWith("Hearts is played"));
		key(KeyEvent.KEYCODE_BACK);
		tapRow(2, 0);
		assertTrue(String.join(" ", Interface.formStrings).contains("Version 1.1.4"));
		key(KeyEvent.KEYCODE_BACK);
		key(KeyEvent.KEYCODE_BACK);

		tapRow(2, 0);
		assertEquals(15, BaseClass.gameState);
		key(KeyEvent.KEYCODE_BACK);
		// The fourth row then its first choice sets the first saved byte to 0 and relabels that
		// row with string 20; a restart reloads the 0.
		tapRow(3, 0);
		tapRow(0, 0);
		assertEquals(0, BaseClass.data[0]);
		assertEquals(BaseClass.getString(20), Interface.curMenu[0]);
		end();
		start();
		assertEquals(0, BaseClass.data[0]);
	}
}
