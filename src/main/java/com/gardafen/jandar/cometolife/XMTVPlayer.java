/*
 * Checks whether the external player package is installed and, when it is missing, shows a dialog
 * whose OK opens a given url.
 */
package com.gardafen.jandar.cometolife;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Helpers for handing streams to the external XMTV player.
 */
public class XMTVPlayer {

	public static boolean isXMTVPlayerAvailable(Context context) {
		try {
			// getPackageInfo throws NameNotFoundException when no package of this name is
			// installed, which is how its absence is detected; flags 0 asks for no extra details.
			context.getPackageManager().getPackageInfo("com.xmtvplayer.watch.live.streams", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Offers to install the player: OK opens url with ACTION_VIEW.
	 */
	public static void XMTVInstall(final Activity activity, String title, String message, final String url) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(message);
		// There is no cancel button; closing the dialog any other way starts nothing.
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		});
		builder.show();
	}
}
