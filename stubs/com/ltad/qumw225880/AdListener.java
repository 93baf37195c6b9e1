// Plain stand-in for the AirPush SDK (not rebuilt here).
package com.ltad.qumw225880;

public interface AdListener {
	void onIntegrationError(String message);

	void onCloseListener();

	void onAdShowing();

	void onAdLoadingListener();

	void onAdLoadedListener();

	void onAdExpandedListner();

	void onAdError(String message);

	void onAdClosed();

	void onAdClickedListener();

	void onAdCached(AdConfig.AdType adType);

	void noAdListener();
}
