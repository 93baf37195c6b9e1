// Plain stand-in for the AirPush SDK (not rebuilt here): an interstitial request answers "no ad"
// through the listener given to AdConfig, on the main looper.
package com.ltad.qumw225880;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Main {
	public Main(Activity activity) {
	}

	public void start360BannerAd(Activity activity) {
	}

	public void remove360BannerAd(Activity activity) {
	}

	public void startInterstitialAd(AdConfig.AdType adType) {
		final AdListener current = AdConfig.listener;
		if (current != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					current.noAdListener();
				}
			});
		}
	}
}
