// Plain stand-in for the Vitamio player (not rebuilt here): its native libraries count as present.
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {
	public static boolean checkVitamioLibs(Activity activity) {
		return true;
	}
}
