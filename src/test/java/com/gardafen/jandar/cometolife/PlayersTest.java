/*
 * Starts TvActivity, DefaultPlayer and AwazActivity with "url" and "maxTvRetries" extras. It
 * checks the URI handed to the VideoView, the dialogs shown and the intents started. Backend.serve
 * supplies local URLs whose bodies the player reads as tokens or as a page to search.
 */
package com.gardafen.jandar.cometolife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.VideoView;

import com.gardafen.jandar.cricapp.R;
import com.parse.Backend;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** TvActivity, DefaultPlayer and AwazActivity. */
@RunWith(RobolectricTestRunner.class)
public class PlayersTest {

	@Before
	public void setUp() {
		Global.configParamsM = new HashMap<String, String>();
		// The limit that maxTvRetries is measured against in
		// tvRetriesOnErrorThenReportsChannelDown.
		Global.configParamsM.put(Global.MAX_TV_RETRIES, "2");
	}

	@After
	public void tearDown() {
		Backend.reset();
	}

	private static <T extends Activity> T start(Class<T> type, String url, int retries) {
		// maxTvRetries counts the tries already made, so 0 is a first start.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("url", url).putExtra("maxTvRetries", retries);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static String playedUri(Activity activity, int id) throws InterruptedException {
		VideoView video = activity.findViewById(id);
		// Polls, because the URI may be set only after TvActivity has worked out the stream in the
		// background.
		Backend.waitFor(() -> shadowOf(video).getVideoURIString() != null);
		return shadowOf(video).getVideoURIString();
	}

	@Test
	public void tvPlaysStreamAndDropsBufferingOncePrepared() throws Exception {
		// The spaces around the url are trimmed before it is played.
		TvActivity tv = start(TvActivity.class, " rtmp://localhost/live/cricket ", 0);
		assertEquals("rtmp://localhost/live/cricket", playedUri(tv, R.id.video_view_native));
		assertEquals("Buffering Video...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		// The buffering dialog exists with its message but is no longer showing once the video is
		// prepared.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void tvHandsOnSetVideoUriWithOptions() throws Exception {
		// Only the value after "setVideoURI=" up to the comma is played; the swfUrl option is
		// dropped.
		TvActivity tv = start(TvActivity.class, "setVideoURI=rtmp://localhost/live,swfUrl=http://localhost/p.swf", 0);
		assertEquals("rtmp://localhost/live", playedUri(tv, R.id.video_view_native));
	}

	@Test
	public void tvAppendsTokensFromAuthServers() throws Exception {
		// Each auth server reads a user id and password from the config under its own prefix.
		for (String user : new String[] { "EBN_SRV", "FIFA_SRV", "GENERAL_AUTH_CHANNEL_PLAY_X" }) {
			Global.configParamsM.put(user + "_USER_ID", "demo");
			Global.configParamsM.put(user + "_USER_PWD", "demo");
		}
		Global.configParamsM.put(Global.EBN_SRV_HASH_URL, Backend.serve("/ebn", "?e=1"));
		Global.configParamsM.put(Global.FIFA_SRV_HASH_URL, Backend.serve("/fifa", "?f=2"));
		Global.configParamsM.put("GENERAL_AUTH_CHANNEL_PLAY_X_AUTH_URL", Backend.serve("/gen", "?g=3"));
		assertEquals("http://localhost/a.m3u8?e=1", playedUri(start(TvActivity.class, "ebnsrvurlhttp://localhost/a.m3u8", 0), R.id.video_view_native));
		assertEquals("http://localhost/b.m3u8?f=2", playedUri(start(TvActivity.class, "http://localhost/b.m3u8fifasrvurl", 0), R.id.video_view_native));
		assertEquals("http://localhost/c.m3u8?g=3", playedUri(start(TvActivity.class, "http://localhost/c.m3u8GENERAL_AUTH_CHANNEL_PLAY_X", 0), R.id.video_view_native));
	}

	@Test
	public void tvFindsStreamInPageByRegex() throws Exception {
		String page = Backend.serve("/page", "<script>var src = \"http:\\/\\/localhost\\/live.m3u8\";</script>");
		// The url is "WEB_URL_WITH_REGEX", then the page url, then "____" and a regex whose group
		// captures the stream; the page's escaped "\/" come back as "/".
		TvActivity tv = start(TvActivity.class, "WEB_URL_WITH_REGEX" + page + "____src = \"([^\"]+)\"", 0);
		assertEquals("http://localhost/live.m3u8", playedUri(tv, R.id.video_view_native));
	}

	@Test
	public void tvHandsXmtvStreamsToXmtvPlayerOrOffersIt() {
		TvActivity tv = start(TvActivity.class, "XMTV_PLAYERhttp://localhost/x.m3u8", 0);
		// Without the player installed, an offer dialog appears, and OK opens the player's store
		// page.
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		Backend.clickOk(offer);
		assertEquals("market://details?id=com.xmtvplayer.watch.live.streams", shadowOf(tv).getNextStartedActivity().getDataString());

		PackageInfo xmtv = new PackageInfo();
		xmtv.packageName = "com.xmtvplayer.watch.live.streams";
		// Once the package is installed, the stream goes straight to the player with "path" and
		// "name" extras, and TvActivity finishes.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(xmtv);
		tv = start(TvActivity.class, "XMTV_PLAYERhttp://localhost/x.m3u8", 0);
		Intent player = shadowOf(tv).getNextStartedActivity();
		assertEquals("org.zeipel.videoplayer.XMTVPlayer", player.getComponent().getClassName());
		assertEquals("http://localhost/x.m3u8", player.getStringExtra("path"));
		assertEquals("Live", player.getStringExtra("name"));
		assertTrue(tv.isFinishing());
	}

	@Test
	public void tvRetriesOnErrorThenReportsChannelDown() throws Exception {
		// One try has been made, below the limit of 2, so the error restarts TvActivity with the
		// same url and the count raised to 2.
		TvActivity tv = start(TvActivity.class, "invalidUrl", 1);
		playedUri(tv, R.id.video_view_native);
		Intent retry = shadowOf(tv).getNextStartedActivity();
		assertEquals(2, retry.getIntExtra("maxTvRetries", 0));
		assertEquals("invalidUrl", retry.getStringExtra("url"));

		// At the limit, the error shows "Channel is Down!" and restarts nothing.
		tv = start(TvActivity.class, "invalidUrl", 2);
		playedUri(tv, R.id.video_view_native);
		AlertDialog down = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Channel is Down!", shadowOf(down).getTitle().toString());
		assertEquals(null, shadowOf(tv).getNextStartedActivity());
	}

	@Test
	public void defaultPlayerPlaysAndReportsServerDown() throws Exception {
		DefaultPlayer player = start(DefaultPlayer.class, "http://localhost/v.mp4", 0);
		assertEquals("http://localhost/v.mp4", playedUri(player, R.id.video_View_default));
		VideoView video = player.findViewById(R.id.video_View_default);
		// Calls the registered error listener directly to simulate a playback error.
		shadowOf(video).getOnErrorListener().onError(null, 1, 0);
		AlertDialog down = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Server is Down!", shadowOf(down).getTitle().toString());
		Backend.clickOk(down);
		assertTrue(player.isFinishing());
	}

	@Test
	public void cancellingDefaultPlayerBufferingClosesIt() {
		DefaultPlayer player = start(DefaultPlayer.class, "http://localhost/v.mp4", 0);
		ShadowDialog.getLatestDialog().cancel();
		// Idling runs the cancel listener, which finishes the player.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(player.isFinishing());
	}

	@Test
	public void awazPlaysConfiguredStream() {
		Global.configParamsM.put(Global.AWAZ_TV_URL, "rtmp://localhost/live/awaz");
		// AwazActivity forwards the configured stream to TvActivity and then finishes.
		AwazActivity awaz = Robolectric.buildActivity(AwazActivity.class).setup().get();
		Intent tv = shadowOf(awaz).getNextStartedActivity();
		assertEquals(TvActivity.class.getName(), tv.getComponent().getClassName());
		assertEquals("rtmp://localhost/live/awaz", tv.getStringExtra("url"));
		assertTrue(awaz.isFinishing());
	}
}
