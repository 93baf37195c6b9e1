// Plain stand-in for the AirPush SDK (not rebuilt here): an empty banner view.
package com.ltad.qumw225880;

import android.app.Activity;
import android.view.View;

public class AdView extends View {
	public AdView(Activity activity) {
		super(activity);
	}

	public void setBannerType(String bannerType) {
	}

	public void setBannerAnimation(String animation) {
	}

	public void showMRinInApp(boolean show) {
	}

	public void loadAd() {
	}
}
