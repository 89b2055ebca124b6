/*
 * Tests the Hearts computer player and a hand-drawing rule, either by setting Game's static fields
 * directly or by driving whole games through GameRun's keys and frames. A card is a number from 0
 * to 51 whose suit is the card divided by 13, so each suit constant is the first card of its suit.
 */
package com.lorrovio.tpv.poker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;

public class RulesTest extends GameRun {
	static final int SPADES = 0, CLUBS = 13, DIAMONDS = 26, HEARTS = 39;

	/** Seat 1 leads a late trick holding mine; the others hold theirs; every other card is out. */
	static void lead(int[] mine, int[][] theirs, int[] curScore) {
		Game.game = Game.HEARTS;
		Game.makeSuitsOrder();
		Game.cards = new int[4][13];
		Game.out = new boolean[52];
		Arrays.fill(Game.out, true);
		Game.hasSuit = new boolean[4][4];
		for (int p = 0; p < 4; p++) {
			// Seat 1 takes mine and the other seats take theirs in seat order: seat 0 gets
			// theirs[0], seat 2 gets theirs[1] and seat 3 gets theirs[2].
			int[] hand = p == 1 ? mine : theirs[p == 0 ? 0 : p - 1];
			Arrays.fill(Game.cards[p], -1);
			for (int c = 0; c < hand.length; c++) {
				Game.cards[p][c] = hand[c];
				Game.out[hand[c]] = false;
				// Suit flags come from card / 13, so DIAMONDS + 2 (28) sets suit 2.
				Game.hasSuit[p][hand[c] / 13] = true;
			}
		}
		Game.sortHands();
		Game.table = new int[] { -1, -1, -1, -1 };
		Game.curScore = curScore;
		Game.curPlayer = Game.leadsTrick = 1;
		Game.firstTrick = false;
		Game.suitOpen = true;
		Game.state = Game.THINKING;
		Game.GameAILevel = Game.HARD;
	}

	static int led() {
		// turnAI returns a slot in seat 1's hand, and that slot is mapped here to its card.
		return Game.cards[1][Game.turnAI()];
	}

	@Test
	public void proPlayerLeads() {
		start();
		// nothing trumps in hearts: an off-suit card never wins
		assertFalse(HeartsAI.cardIsBigger(SPADES + 7, DIAMONDS));

		// the 9 of spades loses to every spade out, the 4 of diamonds takes the 2 and the 3
		lead(new int[] { SPADES + 7, DIAMONDS + 2, HEARTS + 4 },
				new int[][] { { SPADES + 11, SPADES + 12, DIAMONDS }, { SPADES + 8, SPADES + 9, DIAMONDS + 1 }, { SPADES + 10 } },
				new int[] { 4, 4, 4, 0 });
		assertEquals(SPADES + 7, led());

		// someone took the queen of spades and this hand has no points: its highest card goes
		lead(new int[] { CLUBS + 12, DIAMONDS + 1, DIAMONDS + 3 },
				new int[][] { { CLUBS, DIAMONDS + 5, HEARTS }, { CLUBS + 2, DIAMONDS + 6, HEARTS + 1 }, { CLUBS + 3, DIAMONDS + 7, HEARTS + 2 } },
				new int[] { 13, 0, 0, 0 });
		assertEquals(CLUBS + 12, led());
	}

	@Test
	public void computerPlayersPlayOnlyValidCardsAtEachDifficulty() {
		start();
		toMenu();
		for (int level = 0; level < 3; level++) {
			BaseClass.data[Constants.DATA_SPADES] = (byte) level;
			Interface.processAction(Interface.ACTION_NEW_GAME);
			frames(1);
			assertEquals(level, Game.GameAILevel);
			// The loop allows at most 5000 presses, and the game must reach the score screen
			// within them.
			for (int i = 0; i < 5000 && Game.state != Game.SCORE; i++) {
				if (Game.state == Game.THINKING && Game.curPlayer != 0) {
					// The hard level is asked directly through HeartsAI and the other levels
					// through Game.turnAI; each answer must pass isValid before ENTER plays on.
					int c = level == Game.HARD ? new HeartsAI(Game.gamePlay).turnGameAI() : Game.turnAI();
					assertTrue(Game.isValid(c));
				}
				key(android.view.KeyEvent.KEYCODE_ENTER);
			}
			assertEquals(Game.SCORE, Game.state);
			Game.onCall();
		}
	}

	@Test
	public void thirdPassCardLiftsNoHandCard() {
		newGame();
		frames(30);
		Game.passCards[0] = new int[] { 40, 41, 0 };
		// Slot 2 is selected while the pass holds a third card (0, the lowest spade), and that
		// hand card must stay at the plain valid height.
		Game.selected = 2;
		Game.manageCards();
		for (int[] d : Game.drawnCards) {
			if (d[Game.OFFSET_CARD] == Game.cards[0][2]) {
				assertEquals(BaseClass.screenHeight - Constants.CardH + Constants.Game_CardDY_valid, d[Game.OFFSET_TARGET_Y]);
			}
		}
	}
}
