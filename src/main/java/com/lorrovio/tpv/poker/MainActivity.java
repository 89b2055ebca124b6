package com.lorrovio.tpv.poker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.flurry.android.FlurryAgent;

/**
 * The launcher: it shows the game's screen, hands its pause, resume and end on to the
 * Application, and joins the game to the store, the ads and the privacy policy.
 */
public class MainActivity extends Activity {
	static MainActivity activity;
	static boolean isTV;
	/** The display's short and long side: the game runs in landscape. */
	static int awidth, aheight;
	/** Consent to the ads is given; kept across starts. */
	static boolean personAds;
	boolean fullVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		isTV = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION;
		DisplayMetrics m = getResources().getDisplayMetrics();
		awidth = Math.min(m.widthPixels, m.heightPixels);
		aheight = Math.max(m.widthPixels, m.heightPixels);
		personAds = getPreferences(MODE_PRIVATE).getBoolean("personAds", false);
		// analytics record the game's events once the app's Flurry key is set
		String flurryKey = getString(R.string.flurry_api_key);
		if (!flurryKey.isEmpty()) {
			new FlurryAgent.Builder().build(this, flurryKey);
		}
		new Application();
		setContentView(Application.screen);
		Application.screen.requestFocus();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Application.app.startApp();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Application.app.pauseApp();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Application.app.destroyApp(true);
	}

	void Purchase() {
		fullVersion = Billing.purchase();
	}

	void showFullScreenAd() {
		AdNetwork.show("full-screen ad");
	}

	static void showAdsWindow() {
		AdNetwork.show("ads window");
	}

	static void showConsentDLG() {
		AdNetwork.show("consent form");
	}

	static void openReview() {
		view("https://play.google.com/store/apps/details?id=" + activity.getPackageName());
	}

	static void openAskAdsAgree() {
		view(activity.getString(R.string.privacy_policy_url));
	}

	static void confirmAds() {
		personAds = true;
		activity.getPreferences(MODE_PRIVATE).edit().putBoolean("personAds", true).apply();
	}

	private static void view(String address) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(address)));
		} catch (ActivityNotFoundException e) {
		}
	}
}
