// Plain stand-in for the Facebook Audience Network SDK (not rebuilt here): every load answers
// "no fill" through the listener, on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
	private InterstitialAdListener listener;

	public InterstitialAd(Context context, String placementId) {
	}

	public void setAdListener(InterstitialAdListener adListener) {
		listener = adListener;
	}

	public void loadAd() {
		final InterstitialAdListener current = listener;
		if (current != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					current.onError(InterstitialAd.this, new AdError());
				}
			});
		}
	}

	public void show() {
	}
}
