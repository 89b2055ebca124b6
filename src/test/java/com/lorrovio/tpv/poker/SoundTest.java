/*
 * Checks that taking a trick plays sound 2, and that the sound option stops it and starts it
 * again.
 */
package com.lorrovio.tpv.poker;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

public class SoundTest extends GameRun {
	@Test
	public void aTrickTakenPlaysSoundTwoOnlyWhileSoundIsOn() {
		// Each media source reports a 100 ms length with no preparation delay, so the sound player
		// can be prepared.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		newGame();
		play(() -> Game.state == Game.SLIDE_TRICK);
		assertEquals(2, BaseClass.soundPlaying);

		key(KeyEvent.KEYCODE_BACK);
		tapRow(4, 0);
		tapRow(0, 0); // Sound: Off
		assertEquals(-1, BaseClass.soundPlaying);
		key(KeyEvent.KEYCODE_BACK);
		tapRow(0, 0); // Continue
		// A trick is four cards, so this counts the tricks played; the wait below needs a later
		// trick to slide.
		int tricks = Game.historyCount / 4;
		play(() -> Game.state == Game.SLIDE_TRICK && Game.historyCount / 4 > tricks);
		assertEquals(-1, BaseClass.soundPlaying);

		key(KeyEvent.KEYCODE_BACK);
		tapRow(4, 0);
		tapRow(0, 0); // Sound: On
		assertEquals(0, BaseClass.soundPlaying);
	}
}
