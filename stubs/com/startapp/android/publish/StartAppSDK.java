// Plain stand-in for the StartApp SDK (not rebuilt here): only the members the app calls.
package com.startapp.android.publish;

import android.app.Activity;

public class StartAppSDK {
	public static void init(Activity activity, String developerId, String appId, boolean returnAds) {
	}
}
