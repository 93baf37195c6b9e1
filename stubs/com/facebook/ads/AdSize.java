// Plain stand-in for the Facebook Audience Network SDK (not rebuilt here).
package com.facebook.ads;

public enum AdSize {
	BANNER_320_50
}
