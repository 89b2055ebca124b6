/*
 * Checks the store actions reached from the menu: the review button opens the store page, buying
 * the full version comes back unpaid, and on a TV screen the eleventh new game asks to buy first.
 */
package com.lorrovio.tpv.poker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class ServicesTest extends GameRun {
	@Test
	public void leaveReviewOpensTheStorePage() {
		start();
		toMenu();
		// The tap lands at the centre of the side button, a fifth of the screen above the middle,
		// less half an ad's height.
		tap(Constants.SideButtonOffset + Constants.SideButtonSize / 2,
				Constants.SCREEN_HEIGHT / 2 - Constants.SCREEN_HEIGHT / 5 - Constants.adHeight / 2);
		Intent store = shadowOf(app.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.lorrovio.tpv.poker", store.getDataString());
		assertTrue(Game.NeverReview);
		assertEquals(3, BaseClass.gameState);
	}

	@Test
	public void aPurchaseLeavesTheGameUnpaid() {
		start();
		toMenu();
		key(KeyEvent.KEYCODE_ENTER); // select with no item chosen: buy the full version
		assertFalse(app.get().fullVersion);
		assertEquals(3, BaseClass.gameState);
	}

	@Test
	@Config(qualifiers = "w960dp-h540dp-land-television")
	public void theTvTrialAsksToBuyAtTheEleventhNewGame() {
		start();
		frames(46);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		// The count is set before the press that starts a game, so that press finds ten games
		// already counted.
		Game.GameCount_Purchase = 10; // ten games finished
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		frames(1);
		assertEquals(35, BaseClass.gameState);
		assertEquals(BaseClass.getString(101), String.join(" ", Interface.formStrings));
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(3, BaseClass.gameState);
		assertFalse(app.get().fullVersion);
	}
}
