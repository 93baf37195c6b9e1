// Plain stand-in for the AirPush SDK (not rebuilt here): only the members the app calls.
package com.ltad.qumw225880;

public class AdConfig {
	public enum AdType {
		smartwall
	}

	static AdListener listener;

	public static void setAppId(int appId) {
	}

	public static void setApiKey(String apiKey) {
	}

	public static void setAdListener(AdListener adListener) {
		listener = adListener;
	}
}
