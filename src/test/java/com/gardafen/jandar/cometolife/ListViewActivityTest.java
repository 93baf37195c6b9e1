/*
 * Seeds the local backend with rows for the live and schedule classes and configures three tabs,
 * the third on a class that never gets rows. It then starts ListViewActivity and waits for the
 * first tab's background query to fill the list. Each test selects tabs or taps rows and checks
 * the adapter, the started intent, the dialogs or Global state.
 */
package com.gardafen.jandar.cometolife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The main screen's tabs and channels from the local parse-server, and its taps. */
@RunWith(RobolectricTestRunner.class)
public class ListViewActivityTest {
	/**
	 * Two entries joined by "__nextChannel__", each a name and a url joined by
	 * "__channelNameURL__", so the row counts 2 items.
	 */
	static final String SUB_LIST = "Goal__channelNameURL__http://a/1.mp4__nextChannel__Save__channelNameURL__http://a/2.mp4";
	/**
	 * The prefix sends a tap to SingleChannelActivity; the rest is a JSON list of programmes.
	 */
	static final String SCHEDULE = "ChannelScheduleActivity__[{\"prog_title\":\"News\",\"start_time\":\"00:00:00\",\"end_time\":\"23:59:59\"}]";

	private ActivityController<ListViewActivity> controller;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		// Rows are read back oldest first, so positions 0, 1 and 2 are the stream, the sub-list
		// and the promotion.
		Backend.rows("t_live", row("Sports HD", "rtmp://localhost/live/sports"), row("Highlights", SUB_LIST),
				row("Rate us", "market://details?id=com.example"));
		Backend.rows("chnls_schle", row("News 24", SCHEDULE));
		Global.configParamsM = new HashMap<String, String>();
		// "false" makes every tap arm the interstitial, which the rotation test relies on.
		Global.configParamsM.put(Global.SHOW_RANDOM_ADDS, "false");
		Global.configParamsM.put(Global.ADD_DISPLAY_PATTERN, "0___10___029");
		Global.tabsList = new ArrayList<Tabs>();
		Global.tabsList.add(tab("Live", "t_live"));
		Global.tabsList.add(tab("Schedule", Global.CHANNELS_SCHEDULE));
		Global.tabsList.add(tab("Clips", "t_never_created")); // a class that never gets a row
		Global.channelMapList = new HashMap<>();
		Global.channelIconList = new HashMap<>();
		controller = Robolectric.buildActivity(ListViewActivity.class).setup();
		list = controller.get().findViewById(R.id.channels_list);
		// The first tab loads in the background, so setUp waits until an adapter is set.
		Backend.waitFor(() -> list.getAdapter() != null);
	}

	@After
	public void tearDown() {
		Backend.reset();
	}

	/**
	 * Only the url is escaped, because SCHEDULE contains quotes; names must not contain quotes.
	 */
	static String row(String name, String url) {
		return "{\"channelName\":\"" + name + "\",\"channelUrl\":\"" + url.replace("\"", "\\\"") + "\",\"iconUrl\":\"\"}";
	}

	static Tabs tab(String name, String tabClass) {
		Tabs tab = new Tabs();
		tab.setTabName(name);
		tab.setTabClass(tabClass);
		return tab;
	}

	/**
	 * Returns null when the tap started nothing, as for the "No Data" row or a missing connection;
	 * a null view is enough because the listener reads only the position.
	 */
	private Intent tap(int position) {
		list.performItemClick(null, position, position);
		return shadowOf(controller.get()).getNextStartedActivity();
	}

	private void selectScheduleTab() throws InterruptedException {
		// The tab's query runs in the background, so this waits for the schedule adapter.
		controller.get().getActionBar().setSelectedNavigationItem(1);
		Backend.waitFor(() -> list.getAdapter() instanceof ChnlSchldAdapter);
	}

	@Test
	public void showsTabsAndChannelsOfSelectedTab() throws Exception {
		ActionBar bar = controller.get().getActionBar();
		assertEquals(3, bar.getTabCount());
		assertEquals("Schedule", bar.getTabAt(1).getText());
		assertTrue(list.getAdapter() instanceof MobileArrayAdapter);
		assertEquals(3, list.getAdapter().getCount());
		View subList = list.getAdapter().getView(1, null, list);
		assertEquals("Highlights", ((TextView) subList.findViewById(R.id.heading)).getText().toString());
		assertEquals("2 items", ((TextView) subList.findViewById(R.id.subHeading)).getText().toString());
		// The sub-list row shows its item count and drill-down arrow, while the plain stream row
		// at position 0 hides the arrow.
		assertEquals(View.VISIBLE, subList.findViewById(R.id.drillDownImg).getVisibility());
		assertEquals(View.INVISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.drillDownImg).getVisibility());

		selectScheduleTab();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("News 24", Global.webCurChnlList.get(0).getChannelName());
	}

	@Test
	public void tapsOpenTheRightScreen() throws Exception {
		Intent stream = tap(0);
		assertEquals(TvActivity.class.getName(), stream.getComponent().getClassName());
		assertEquals("rtmp://localhost/live/sports", stream.getStringExtra("url"));

		Intent subList = tap(1);
		assertEquals(ListViewActivity1s.class.getName(), subList.getComponent().getClassName());
		assertEquals(SUB_LIST, subList.getStringExtra("url"));
		assertEquals("Highlights", subList.getStringExtra("pTitle"));

		Intent promotion = tap(2);
		assertEquals(Intent.ACTION_VIEW, promotion.getAction());
		assertEquals("market://details?id=com.example", promotion.getDataString());

		selectScheduleTab();
		Intent schedule = tap(0);
		assertEquals(SingleChannelActivity.class.getName(), schedule.getComponent().getClassName());
		// It is the same object, because the schedule data goes through the static field rather
		// than the intent.
		assertSame(Global.webCurChnlList.get(0), Global.CHANNEL_SCHD_DATA);
	}

	@Test
	public void interstitialRotationRunsOnReturnFromATap() throws Exception {
		// First let the startup rotation use up its budget, so the pointer read next is stable.
		Backend.waitFor(() -> Global.MAX_AD_RETRIES < 0);
		int pointer = Global.CURRENT_INTERSTITIAL_POINTER;
		tap(0);
		// Pausing and resuming runs onResume, which refills the budget to 3 and rotates through
		// the three codes of "029" again, moving the pointer by 3.
		controller.pause().resume();
		Backend.waitFor(() -> Global.MAX_AD_RETRIES < 0);
		assertEquals(pointer + 3, Global.CURRENT_INTERSTITIAL_POINTER);
	}

	@Test
	public void tabWhoseQueryFailsShowsNoData() throws Exception {
		controller.get().getActionBar().setSelectedNavigationItem(2);
		// The missing class makes the query fail, which leaves the tab with an empty list.
		Backend.waitFor(() -> Global.webCurChnlList.isEmpty());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("No Data", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.heading)).getText().toString());
		// The "No Data" row lies past the end of webCurChnlList, so tapping it starts nothing, and
		// the failed result is not cached.
		assertEquals(null, tap(0));
		assertEquals(null, Global.channelMapList.get("t_never_created"));
	}

	@Test
	public void tapWithoutConnectionShowsError() {
		// Without a connection the tap starts nothing and shows the error dialog instead.
		Backend.disconnect();
		assertEquals(null, tap(0));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Internet Connection Error!", shadowOf(dialog).getTitle().toString());
	}

	@Test
	public void recreationKeepsTheSelectedTab() throws Exception {
		selectScheduleTab();
		// recreate passes the saved state to the new instance, which restores tab 1 and shows its
		// cached channels with the schedule adapter.
		controller.recreate();
		list = controller.get().findViewById(R.id.channels_list);
		assertEquals(1, controller.get().getActionBar().getSelectedNavigationIndex());
		assertTrue(list.getAdapter() instanceof ChnlSchldAdapter);
	}
}
