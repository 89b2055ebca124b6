/*
 * Plays games through the real activity and frame steps: cards are found and tapped where they
 * were last drawn, select is pressed to play the human's cards, and the static game state is then
 * read to check dealing, passing, hand scoring, the stored score and resuming a saved hand after a
 * restart.
 */
package com.lorrovio.tpv.poker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;

import java.util.Arrays;

public class GameTest extends GameRun {
	/** Taps the drawn card. */
	static void tapCard(int card) {
		for (int[] d : Game.drawnCards) {
			if (d[Game.OFFSET_CARD] == card) {
				// The tap lands 2 pixels inside the card's top left corner, and 30 frames let the
				// game act on it before the next lookup.
				tap(d[Game.OFFSET_X] + 2, d[Game.OFFSET_Y] + 2);
				frames(30);
				return;
			}
		}
		throw new AssertionError("card " + card + " is not drawn");
	}

	/** In seat p's hand or played by it. */
	static boolean holds(int p, int card) {
		// A card played onto the table still counts as held by its seat.
		return Game.table[p] == card || Arrays.stream(Game.cards[p]).anyMatch(c -> c == card);
	}

	@Test
	public void newGameIsDealtAndThreeCardsPassedLeft() {
		newGame();
		assertEquals(Game.PASS_CARDS, Game.state);
		boolean[] dealt = new boolean[52];
		for (int[] hand : Game.cards) {
			for (int c : hand) {
				// A card index of 52 or more would throw on dealt, and a repeat fails the check,
				// so every card must be dealt exactly once.
				assertTrue(c >= 0 && !dealt[c]);
				dealt[c] = true;
			}
		}
		frames(30);
		// Each tap on the hand's first card moves a card into the pass; tapping a passed card
		// returns it to the hand and empties its slot to -1, and two more taps fill the pass up to
		// its third slot.
		tapCard(Game.cards[0][0]);
		tapCard(Game.cards[0][0]);
		int back = Game.passCards[0][1];
		tapCard(back);
		assertTrue(holds(0, back));
		assertEquals(-1, Game.passCards[0][1]);
		tapCard(Game.cards[0][0]);
		tapCard(Game.cards[0][0]);
		int[] mine = Game.passCards[0].clone();
		assertTrue(mine[2] >= 0);

		tap(10, BaseClass.screenHeight + 5); // the Pass soft button
		// Passing takes several frames, so up to 200 are stepped until the received cards are
		// shown.
		for (int i = 0; i < 200 && Game.state != Game.PASSED_CARDS; i++) {
			frames(1);
		}
		assertEquals(Game.PASSED_CARDS, Game.state);
		assertEquals(0, Game.curPlayer);
		int[] received = Game.passCards[0].clone();
		key(KeyEvent.KEYCODE_ENTER);
		for (int c : mine) {
			assertTrue(holds(1, c));
		}
		for (int c : received) {
			assertTrue(holds(0, c));
		}
	}

	@Test
	public void handIsPlayedToItsScoreWindow() {
		newGame();
		// 26 points are taken per hand, or 78 when one seat takes them all and the other three are
		// given 26 each; all 52 cards must be in the history.
		play(() -> Game.state == Game.SCORE);
		int sum = Arrays.stream(Game.score).sum();
		assertTrue(sum == 26 || sum == 78);
		assertEquals(52, Game.historyCount);
	}

	@Test
	public void gameIsPlayedToGameOverAndTheScoreStored() {
		newGame();
		play(() -> BaseClass.gameState == 11);
		assertTrue(Arrays.stream(Game.score).anyMatch(s -> s >= 100));
		// The human's score plus one is stored in the hearts score slot the game-over form
		// selected.
		assertEquals(Game.score[0] + 1, BaseClass.data[48 + Interface.selection]);
		assertTrue(String.join(" ", Interface.formStrings).contains(" " + Game.score[0] + " points"));
		tap(10, BaseClass.screenHeight + 5); // OK
		assertEquals(15, BaseClass.gameState);

		end();
		start();
		assertEquals(Game.score[0] + 1, BaseClass.data[48]);
	}

	@Test
	public void continueResumesTheSameHandAfterARestart() {
		newGame();
		play(() -> Game.historyCount >= 6 && Game.state == Game.THINKING && Game.curPlayer == 0);
		// Only the outer array is copied by clone, so each hand is cloned too; otherwise the later
		// comparison would read the live arrays.
		int[][] cards = Game.cards.clone();
		for (int p = 0; p < 4; p++) {
			cards[p] = cards[p].clone();
		}
		int[] history = Game.history.clone();
		int[] curScore = Game.curScore.clone();
		end();

		start();
		toMenu();
		// With a hand saved, the first main menu row reads string 23 and restores the hands,
		// history and running score exactly.
		assertEquals(BaseClass.getString(23), Interface.curMenu[0]);
		tapRow(0, 0);
		assertEquals(4, BaseClass.gameState);
		assertArrayEquals(cards, Game.cards);
		assertArrayEquals(history, Game.history);
		assertArrayEquals(curScore, Game.curScore);
		assertEquals(Game.THINKING, Game.state);
	}
}
