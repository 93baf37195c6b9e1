// Plain stand-in for the RevMob SDK (not rebuilt here): a fullscreen ad answers "no ad" through
// the session's listener, on the main looper.
package com.revmob;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.revmob.ads.banner.RevMobBanner;

public class RevMob {
	private final RevMobAdsListener listener;

	private RevMob(RevMobAdsListener listener) {
		this.listener = listener;
	}

	public static RevMob start(Activity activity) {
		return new RevMob(null);
	}

	public static RevMob startWithListener(Activity activity, RevMobAdsListener listener) {
		return new RevMob(listener);
	}

	public RevMobBanner createBanner(Activity activity) {
		return new RevMobBanner(activity);
	}

	public void showFullscreen(Activity activity) {
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					listener.onRevMobAdNotReceived("No ad");
				}
			});
		}
	}
}
