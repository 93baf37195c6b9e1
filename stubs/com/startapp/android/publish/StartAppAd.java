// Plain stand-in for the StartApp SDK (not rebuilt here): every load answers "no ad" through the
// listener, on the main looper.
package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class StartAppAd extends Ad {
	public StartAppAd(Context context) {
	}

	public static void showSlider(Activity activity) {
	}

	public void loadAd(final AdEventListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onFailedToReceiveAd(StartAppAd.this);
			}
		});
	}

	public void showAd() {
	}
}
