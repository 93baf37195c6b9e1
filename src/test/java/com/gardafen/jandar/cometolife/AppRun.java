/*
 * Starts SplashScreen and waits until it finishes. It then builds ListViewActivity from the intent
 * the splash started, visits each tab and prints its channels. Last, it draws the window into a
 * PNG file.
 */
package com.gardafen.jandar.cometolife;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.gardafen.jandar.cricapp.R;
import com.parse.Backend;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (not part of the test run): launches SplashScreen against the local
 * parse-server with the demo data, follows it to the screen it opens, prints what each screen
 * shows and saves a screenshot of the last one to target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

	@Test
	public void run() throws Exception {
		Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		System.out.println("Screen: SplashScreen \"" + splash.getTitle() + "\", loading the config");
		Backend.waitFor(() -> splash.isFinishing());
		// The intent the splash started is reused, so the main screen gets the same extras.
		Intent next = shadowOf(splash).getNextStartedActivity();
		System.out.println("Config: " + Global.configParamsM.size() + " params, ad pattern " + Global.configParamsM.get(Global.ADD_DISPLAY_PATTERN));
		Activity main = Robolectric.buildActivity(ListViewActivity.class, next).setup().get();
		System.out.println("Screen: " + main.getClass().getSimpleName());
		ListView list = main.findViewById(R.id.channels_list);
		ActionBar bar = main.getActionBar();
		// Tabs are visited from last to first so that tab 0 is showing when the screenshot is
		// drawn.
		for (int i = bar.getTabCount() - 1; i >= 0; i--) {
			bar.setSelectedNavigationItem(i);
			// The identity check waits until the shown list is the one cached for the selected
			// tab's class, not the previous tab's list; a tab whose query fails is never cached,
			// so this condition cannot hold for it.
			Backend.waitFor(() -> list.getAdapter() != null && Global.webCurChnlList == Global.channelMapList.get(Global.tabsList.get(bar.getSelectedNavigationIndex()).getTabClass()));
			System.out.println("  Tab \"" + bar.getTabAt(i).getText() + "\":");
			for (Channel channel : Global.webCurChnlList) {
				// Sub-list channels also print their drill-down count, such as "(2 items)".
				System.out.println("    " + channel.getChannelName() + (channel.getDrillDownSubElement() > 0 ? " (" + channel.getDrillDownSubElement() + " items)" : ""));
			}
		}
		View decor = main.getWindow().getDecorView();
		// Native graphics mode lets the decor view be drawn into a real bitmap of its laid-out
		// size.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot of " + main.getClass().getSimpleName() + ": target/screenshot.png");
		Backend.reset();
	}
}
