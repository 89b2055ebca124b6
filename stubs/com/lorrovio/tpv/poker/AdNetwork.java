package com.lorrovio.tpv.poker;

import android.util.Log;

/**
 * Stand-in for the ad network, which is not rebuilt here: it is asked for adverts and its
 * consent form, shows none, and the game goes on.
 */
final class AdNetwork {
	private AdNetwork() {
	}

	static void show(String what) {
		Log.i("AdNetwork", what + " asked for: stand-in, none shown");
	}
}
