// Plain stand-in for the Vitamio player (not rebuilt here): logs through android.util.Log.
package io.vov.vitamio.utils;

public class Log {
	public static void d(String tag, String msg) {
		android.util.Log.d(tag, String.valueOf(msg));
	}
}
