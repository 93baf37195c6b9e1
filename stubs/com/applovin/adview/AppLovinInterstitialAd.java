// Plain stand-in for the AppLovin SDK (not rebuilt here): no ad is ever ready.
package com.applovin.adview;

import android.app.Activity;

public class AppLovinInterstitialAd {
	public static boolean isAdReadyToDisplay(Activity activity) {
		return false;
	}

	public static void show(Activity activity) {
	}
}
