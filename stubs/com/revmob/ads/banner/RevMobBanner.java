// Plain stand-in for the RevMob SDK (not rebuilt here): an empty banner view.
package com.revmob.ads.banner;

import android.app.Activity;
import android.view.View;

public class RevMobBanner extends View {
	public RevMobBanner(Activity activity) {
		super(activity);
	}
}
