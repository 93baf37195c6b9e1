/*
 * Robolectric tests for two screens. The first opens the sub-list activity with a "url" extra,
 * taps rows and checks which activity, link or dialog each tap leads to. The second builds the
 * schedule activity from a channel placed in Global.CHANNEL_SCHD_DATA and reads its text views.
 * setUp fills the Global config before each test builds any activity, and tearDown resets Parse.
 * tap pumps the main looper through Backend.waitFor, so work posted by a click runs before the
 * result is read.
 */
package com.gardafen.jandar.cometolife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.gardafen.jandar.cricapp.R;
import com.parse.Backend;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

/** The sub-list (ListViewActivity1s) and the schedule (SingleChannelActivity). */
@RunWith(RobolectricTestRunner.class)
public class SubListAndScheduleTest {
	private ActivityController<ListViewActivity1s> controller;
	private ListView list;

	@Before
	public void setUp() {
		// A fresh map each test, with SHOW_RANDOM_ADDS as "false", so no config from an earlier
		// test carries over.
		Global.configParamsM = new HashMap<String, String>();
		Global.configParamsM.put(Global.SHOW_RANDOM_ADDS, "false");
		Global.channelIconList = new HashMap<>();
	}

	@After
	public void tearDown() {
		// Parse can be initialised only once per process, so it is destroyed here and the next
		// test can initialise it again.
		Backend.reset();
	}

	/**
	 * Each argument is one row, as name, "__channelNameURL__", then the link and any
	 * "____"-separated fields; rows are joined with "__nextChannel__" into the "url" extra.
	 */
	private void open(String... channels) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListViewActivity1s.class)
				.putExtra("pTitle", "Highlights").putExtra("url", String.join("__nextChannel__", channels));
		controller = Robolectric.buildActivity(ListViewActivity1s.class, intent).setup();
		list = controller.get().findViewById(R.id.channels_list);
	}

	/**
	 * Returns the intent of the activity the tap started, or null when it showed a dialog instead;
	 * getNextStartedActivity consumes that intent, so each tap sees only its own.
	 */
	private Intent tap(int position) throws InterruptedException {
		list.performItemClick(null, position, position);
		// Stops once an activity is queued or the latest dialog is not a ProgressDialog, for
		// example an alert. The wait is at most 400 rounds of 50 ms.
		Backend.waitFor(() -> shadowOf(controller.get()).peekNextStartedActivity() != null || !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		return shadowOf(controller.get()).getNextStartedActivity();
	}

	@Test
	public void subListRowsPlayEachKindOfUrl() throws Exception {
		String page = Backend.serve("/vod", "<a href='/other/1.mp4'>x</a><a href='/match/final.mp4'>Final</a>");
		open("Live __channelNameURL__ rtmp://localhost/live", "Direct__channelNameURL__http://localhost/d.mp4____x____x____x",
				"Scraped__channelNameURL__x____" + page + "____/match/____http://cdn.local",
				"Default__channelNameURL__http://localhost/v.mp4____x____x____x____DownNo____DPlay",
				"Promo__channelNameURL__market://details?id=com.example");
		assertEquals("Highlights", controller.get().getTitle().toString());
		assertEquals(5, list.getAdapter().getCount());

		Intent live = tap(0);
		assertEquals(TvActivity.class.getName(), live.getComponent().getClassName());
		assertEquals("rtmp://localhost/live", live.getStringExtra("url"));
		assertEquals("http://localhost/d.mp4", tap(1).getStringExtra("url"));
		assertEquals("http://cdn.local/match/final.mp4", tap(2).getStringExtra("url"));
		// The row ending in "DPlay" is expected to go to DefaultPlayer rather than TvActivity.
		Intent dplay = tap(3);
		assertEquals(DefaultPlayer.class.getName(), dplay.getComponent().getClassName());
		assertEquals("http://localhost/v.mp4", dplay.getStringExtra("url"));
		// The market link arrives as the intent's data, not as a "url" extra.
		assertEquals("market://details?id=com.example", tap(4).getDataString());
	}

	@Test
	public void downYesOffersWatchOnlineOrDownload() throws Exception {
		open("Day 1__channelNameURL__http://localhost/vod/day1.mp4____x____x____x____DownYes", "Other__channelNameURL__rtmp://localhost/o");
		// A row marked "DownYes" starts no activity; it shows an offer titled with the row name
		// plus ".mp4".
		assertEquals(null, tap(0));
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Day 1.mp4", shadowOf(offer).getTitle().toString());
		assertEquals("Watch Online", offer.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// The negative button starts the download; idle runs the work it posted before the request
		// is read back.
		offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
		ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(0));
		assertEquals("Day 1.mp4", request.getTitle().toString());
		assertEquals("http://localhost/vod/day1.mp4", request.getUri().toString());
	}

	@Test
	public void noConnectionShowsErrorAndRecreationKeepsList() throws Exception {
		open("A__channelNameURL__rtmp://localhost/a", "B__channelNameURL__rtmp://localhost/b");
		// Clears the active, wifi and mobile network info, so the tap finds no connection.
		Backend.disconnect();
		assertEquals(null, tap(1));
		assertEquals("Internet Connection Error!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		// After recreate, the list must still hold both rows and keep its title.
		controller.recreate();
		list = controller.get().findViewById(R.id.channels_list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Highlights", controller.get().getTitle().toString());
	}

	/**
	 * The activity takes its channel from this static field, so the field is set before the
	 * activity is built.
	 */
	private static SingleChannelActivity schedule(String url) {
		Global.CHANNEL_SCHD_DATA = new Channel();
		Global.CHANNEL_SCHD_DATA.setChannelName("News 24");
		Global.CHANNEL_SCHD_DATA.setChannelUrl(url);
		return Robolectric.buildActivity(SingleChannelActivity.class).setup().get();
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void scheduleShowsTodaysProgrammesAndTheOneRunningNow() {
		// "Day" runs from 00:00:00 to 23:59:59, so it covers whatever time the test runs. "Early"
		// ends at 00:00:00 and "Late" starts at 23:59:59. The expected times show 00:00:00 as
		// "00:00 AM" and 23:59:59 as "11:59 PM".
		SingleChannelActivity activity = schedule("ChannelScheduleActivity__[{\"prog_title\":\"Early\",\"start_time\":\"00:00:00\",\"end_time\":\"00:00:00\"},"
				+ "{\"prog_title\":\"Day\",\"start_time\":\"00:00:00\",\"end_time\":\"23:59:59\"},{\"prog_title\":\"Late\",\"start_time\":\"23:59:59\",\"end_time\":\"23:59:59\"}]");
		assertEquals("News 24", text(activity, R.id.txtrow_channel_name));
		assertEquals("Day", text(activity, R.id.txtrow_running_program));
		assertEquals("00:00 AM", text(activity, R.id.txtrow_running_prog_time_start));
		assertEquals("11:59 PM", text(activity, R.id.txtrow_running_prog_end_time));
		ListView rows = activity.findViewById(R.id.channels_list_schd);
		assertEquals(3, rows.getAdapter().getCount());
		android.view.View late = rows.getAdapter().getView(2, null, rows);
		assertEquals("Late", ((TextView) late.findViewById(R.id.heading)).getText().toString());
		// Each row's subheading is today's date in "dd MMM" form.
		assertEquals(new SimpleDateFormat("dd MMM").format(new Date()), ((TextView) late.findViewById(R.id.subHeading)).getText().toString());
		assertEquals("11:59 PM", ((TextView) late.findViewById(R.id.schStartTime)).getText().toString());
	}

	@Test
	public void unparsableScheduleKeepsDefaults() {
		// Text that is not JSON leaves the placeholders: "NA" and the raw "00:00:00" and
		// "23:59:59".
		SingleChannelActivity activity = schedule("ChannelScheduleActivity__not json");
		assertEquals("NA", text(activity, R.id.txtrow_running_program));
		assertEquals("00:00:00", text(activity, R.id.txtrow_running_prog_time_start));
		assertEquals("23:59:59", text(activity, R.id.txtrow_running_prog_end_time));
	}
}
