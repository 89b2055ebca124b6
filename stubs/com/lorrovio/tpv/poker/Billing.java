package com.lorrovio.tpv.poker;

import android.util.Log;

/**
 * Stand-in for the app store's billing service, which is not rebuilt here: a purchase is asked
 * for and always answered unpaid.
 */
final class Billing {
	private Billing() {
	}

	/** Whether the full version is paid for: never, here. */
	static boolean purchase() {
		Log.i("Billing", "purchase of the full version asked for: stand-in, unpaid");
		return false;
	}
}
