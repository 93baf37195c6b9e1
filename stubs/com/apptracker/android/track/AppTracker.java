// Plain stand-in for the LeadBolt AppTracker SDK (not rebuilt here): every module load answers
// "no ad" through the listener, on the main looper, as the SDK does with no fill.
package com.apptracker.android.track;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.apptracker.android.listener.AppModuleListener;

public class AppTracker {
	private static AppModuleListener listener;

	public static void startSession(Context context, String apiKey) {
	}

	public static void setModuleListener(AppModuleListener moduleListener) {
		listener = moduleListener;
	}

	public static void loadModuleToCache(Context context, final String placement) {
		final AppModuleListener current = listener;
		if (current != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					current.onModuleFailed(placement, "No ad", false);
				}
			});
		}
	}

	public static void loadModule(Context context, String placement) {
	}
}
