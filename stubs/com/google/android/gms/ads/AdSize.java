// Plain stand-in for the Google Mobile Ads SDK (not rebuilt here).
package com.google.android.gms.ads;

public enum AdSize {
	SMART_BANNER
}
