// Plain stand-in for the RevMob SDK (not rebuilt here).
package com.revmob;

public interface RevMobAdsListener {
	void onRevMobSessionNotStarted(String message);

	void onRevMobSessionIsStarted();

	void onRevMobEulaWasRejected();

	void onRevMobEulaWasAcceptedAndDismissed();

	void onRevMobEulaIsShown();

	void onRevMobAdReceived();

	void onRevMobAdDisplayed();

	void onRevMobAdDismiss();

	void onRevMobAdClicked();

	void onRevMobAdNotReceived(String message);
}
