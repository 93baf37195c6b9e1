/*
 * Opens TvActivity with the configured AWAZ_TV_URL value as its "url" extra and finishes at once,
 * so Back from the player skips this empty screen.
 */
package com.gardafen.jandar.cometolife;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Plays the AWAZ_TV_URL stream of the config in TvActivity.
 */
public class AwazActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, TvActivity.class);
		intent.putExtra("url", Global.configParamsM.get(Global.AWAZ_TV_URL));
		startActivity(intent);
		finish();
	}
}
