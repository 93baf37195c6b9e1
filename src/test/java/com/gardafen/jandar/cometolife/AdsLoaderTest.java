/*
 * Each test sets the ad display pattern in Global.configParamsM as three parts split by "___". It
 * then builds screens or calls appLoadInterstitial and checks which banner view class was added,
 * and where the interstitial retry budget and rotation pointer end up. Going by the tests, the
 * first character picks the first interstitial, the second part holds one banner code per screen,
 * and the third part is the fallback rotation.
 */
package com.gardafen.jandar.cometolife;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.gardafen.jandar.cricapp.R;
import com.parse.Backend;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Banners, the first interstitial and the fallback rotation, through the ad stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AdsLoaderTest {

	@Before
	public void setUp() {
		// These statics outlive a test, so each test starts from an empty config, no tabs, a
		// budget of 3 and pointer 0.
		Global.configParamsM = new HashMap<String, String>();
		Global.tabsList = new ArrayList<Tabs>();
		Global.MAX_AD_RETRIES = 3;
		Global.CURRENT_INTERSTITIAL_POINTER = 0;
	}

	@After
	public void tearDown() {
		Backend.reset();
	}

	private static void pattern(String pattern) {
		Global.configParamsM.put(Global.ADD_DISPLAY_PATTERN, pattern);
	}

	private static ListViewActivity1s subList() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListViewActivity1s.class).putExtra("url", "A__channelNameURL__rtmp://localhost/a");
		return Robolectric.buildActivity(ListViewActivity1s.class, intent).setup().get();
	}

	/**
	 * The banner is expected as the layout's second child; null means no banner was added.
	 */
	private static View banner(Activity activity) {
		RelativeLayout layout = activity.findViewById(R.id.activity_listview);
		return layout.getChildCount() > 1 ? layout.getChildAt(1) : null;
	}

	@Test
	public void bannerCompanyComesFromSecondPartByScreen() {
		// With the second part "10", the main screen uses its first code and the sub-list uses its
		// second, which gives two different banner classes.
		pattern("9___10___9");
		assertEquals(com.google.android.gms.ads.AdView.class, banner(Robolectric.buildActivity(ListViewActivity.class).setup().get()).getClass());
		ListViewActivity1s other = subList();
		View facebook = banner(other);
		assertEquals(com.facebook.ads.AdView.class, facebook.getClass());
		int[] rules = ((RelativeLayout.LayoutParams) facebook.getLayoutParams()).getRules();
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_TOP]);
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_HORIZONTAL]);
		ListView list = other.findViewById(R.id.channels_list);
		// A top banner pads the list by 50 dp, rounded to pixels: at density 1.5 that is (int)(75
		// + 0.5) = 75.
		assertEquals((int) (50 * other.getResources().getDisplayMetrics().density + 0.5f), list.getPaddingTop());

		// Each code is paired with the banner class expected at the same index; null means the
		// sub-list adds no banner.
		String[] codes = { "2", "3", "7", "5", "" };
		Class<?>[] views = { com.startapp.android.publish.banner.Banner.class, com.revmob.ads.banner.RevMobBanner.class, com.ltad.qumw225880.AdView.class, null, null };
		for (int i = 0; i < codes.length; i++) {
			pattern("9___9" + codes[i]);
			View view = banner(subList());
			assertEquals(views[i], view == null ? null : view.getClass());
		}
	}

	private static void firstInterstitial(String pattern, int retries) {
		pattern(pattern);
		Global.MAX_AD_RETRIES = retries;
		// A bare Activity is enough here; idling the main looper runs the posted ad callbacks
		// before the asserts.
		new AdsLoader(RuntimeEnvironment.getApplication()).appLoadInterstitial(Robolectric.buildActivity(Activity.class).setup().get());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void firstInterstitialCompanyComesFromFirstChar() {
		firstInterstitial("A___0___1", 3); // 'A' is AppLovin (65): never ready, so the rotation goes on to AdMob
		// One fallback step has taken the budget from 3 to 2.
		assertEquals(2, Global.MAX_AD_RETRIES);
		firstInterstitial("B___0___1", 3); // 66 is no company
		assertEquals(3, Global.MAX_AD_RETRIES);
		firstInterstitial("1___0___0", 3); // AdMob has no fallback
		assertEquals(3, Global.MAX_AD_RETRIES);
	}

	@Test
	public void rotationFollowsThirdPartUntilRetriesRunOut() {
		// Startup uses up the whole budget: 3 falls to -1 while the pointer moves past all three
		// codes of "029".
		pattern("0___10___029");
		Robolectric.buildActivity(ListViewActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(-1, Global.MAX_AD_RETRIES);
		assertEquals(3, Global.CURRENT_INTERSTITIAL_POINTER); // 0, then 0, 2, 9

		// Reset so the second run counts its pointer from 0.
		Global.CURRENT_INTERSTITIAL_POINTER = 0;
		firstInterstitial("0___10___2379A", 6); // every company whose load fails goes on to the next
		assertEquals(-1, Global.MAX_AD_RETRIES);
		assertEquals(6, Global.CURRENT_INTERSTITIAL_POINTER);
	}
}
