/*
 * Checks the consent screen on a first start, the menu, leaving by back, and the pacing that
 * LeaderBoard's static times keep across runs.
 */
package com.lorrovio.tpv.poker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;

public class StartTest extends GameRun {
	@Test
	public void firstStartAsksConsentThenMenuAndBackLeaves() {
		start();
		assertEquals(1, BaseClass.gameState);
		frames(46);
		assertEquals(201, BaseClass.gameState);
		tapRow(1, 0);
		assertEquals(3, BaseClass.gameState);
		assertTrue(MainActivity.personAds);
		assertEquals(BaseClass.getString(14), Interface.curMenu[0]);

		key(KeyEvent.KEYCODE_BACK);
		assertTrue(app.get().isFinishing());
		assertTrue(app.get().getFileStreamPath("Hearts").exists());

		// consent is kept: the next start goes from the intro to the menu
		end();
		// This is cleared so that reaching state 3 after the intro shows the consent came from
		// what the first run saved, not from the static value it left behind.
		MainActivity.personAds = false;
		start();
		frames(46);
		assertEquals(3, BaseClass.gameState);
	}

	@Test
	public void backFromTheIntroLeaves() {
		start();
		key(KeyEvent.KEYCODE_BACK);
		assertTrue(app.get().isFinishing());
		assertFalse(MainActivity.personAds);
	}

	@Test
	public void quickFramesLeaveTheLoopsPaceAsItWas() {
		LeaderBoard.prevTime1 = LeaderBoard.prevTime2 = 0; // as in a new process
		LeaderBoard.extrTime = 0;
		for (int i = 0; i < 30; i++) {
			// Thirty calls, each one frame long, start from zeroed times, and the extra time they
			// add must stay under 10.
			LeaderBoard.sleepSecure(1000 / Application.targetFPS);
		}
		assertTrue(LeaderBoard.extrTime < 10);
	}

	@Test
	public void aStartAMinuteAfterAnEarlierRunKeepsThePace() throws InterruptedException {
		LeaderBoard.prevTime2 = System.currentTimeMillis() - 60000; // as the earlier run left it
		// These are the earlier run's last two frames, one frame apart and a minute ago, so the
		// minute's gap must not show up as extra time.
		LeaderBoard.prevTime1 = LeaderBoard.prevTime2 - 1000 / Application.targetFPS;
		LeaderBoard.extrTime = 0;
		start();
		Thread.sleep(500); // the loop's first calls
		assertTrue(LeaderBoard.extrTime < 50);
	}
}
