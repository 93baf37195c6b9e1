// Plain stand-in for the AppLovin SDK (not rebuilt here): only the members the app calls.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
	public static void initializeSdk(Context context) {
	}
}
