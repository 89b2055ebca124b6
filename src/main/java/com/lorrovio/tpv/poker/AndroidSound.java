package com.lorrovio.tpv.poker;

import android.media.MediaPlayer;

/**
 * A raw sound resource played through Android's MediaPlayer.
 */
public class AndroidSound {
	private final MediaPlayer player;

	private AndroidSound(MediaPlayer player) {
		this.player = player;
	}

	/** Null when the sound cannot be loaded. */
	public static AndroidSound create(int rawId) {
		MediaPlayer player = MediaPlayer.create(MainActivity.activity, rawId);
		return player == null ? null : new AndroidSound(player);
	}

	public void play() {
		player.start();
	}

	public void stop() {
		player.stop();
		player.release();
	}
}
