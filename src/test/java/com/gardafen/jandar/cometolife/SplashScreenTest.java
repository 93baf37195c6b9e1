/*
 * Seeds the local parse-server with a file, two tab rows and config rows, then runs SplashScreen
 * until it finishes. It checks what the splash wrote to Global, the file saved on the device, the
 * next screen and the saved installation. Two more tests break the connection or the config query
 * and expect a dialog whose OK closes the app.
 */
package com.gardafen.jandar.cometolife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.parse.Backend;
import com.parse.ParseInstallation;

import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** App start and the splash screen, against the local parse-server. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

	@After
	public void tearDown() {
		Backend.reset();
	}

	@Test
	public void loadsConfigTabsAndPatternThenOpensMainScreen() throws Exception {
		// The tab row must reference the stored name returned by the upload.
		String file = Backend.rest("POST", "files/live.txt", "live channels jar").getString("name");
		// Only the Live tab carries a file, so only its class gets a local copy.
		String live = Backend.rows("splash_tabs", "{\"tabName\":\"Live\",\"tabClass\":\"live_chnls\",\"loadChnlJar\":{\"__type\":\"File\",\"name\":\"" + file + "\"}}");
		String sched = Backend.rest("POST", "classes/splash_tabs", "{\"tabName\":\"Schedule\",\"tabClass\":\"chnls_schle\"}").getString("objectId");
		// The active row is kept and the inactive one is dropped; the "cricapp_main" row supplies
		// the ad pattern as its value and the tabs as pointers, in list order.
		Backend.rows("app_config_params",
				"{\"param_id\":\"MAX_TV_RETRIES\",\"param_value\":\"2\",\"active\":true}",
				"{\"param_id\":\"OLD_KEY\",\"param_value\":\"x\",\"active\":false}",
				"{\"param_id\":\"cricapp_main\",\"param_value\":\"0___10___029\",\"app_tabs_list\":[{\"__type\":\"Pointer\",\"className\":\"splash_tabs\",\"objectId\":\"" + live
						+ "\"},{\"__type\":\"Pointer\",\"className\":\"splash_tabs\",\"objectId\":\"" + sched + "\"}]}");

		ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
		Backend.waitFor(() -> splash.get().isFinishing());

		assertEquals("2", Global.configParamsM.get("MAX_TV_RETRIES"));
		assertTrue(!Global.configParamsM.containsKey("OLD_KEY"));
		assertEquals("0___10___029", Global.configParamsM.get(Global.ADD_DISPLAY_PATTERN));
		assertEquals(2, Global.tabsList.size());
		assertEquals("Live", Global.tabsList.get(0).getTabName());
		assertEquals("chnls_schle", Global.tabsList.get(1).getTabClass());
		Context app = RuntimeEnvironment.getApplication();
		// The downloaded file is stored in the app's private files under the tab's class name.
		assertEquals("live channels jar", new Scanner(app.openFileInput("live_chnls")).nextLine());
		Intent next = shadowOf(splash.get()).getNextStartedActivity();
		assertEquals(ListViewActivity.class.getName(), next.getComponent().getClassName());

		// The installation is saved in the background, so the test polls the REST API until
		// exactly one installation has this id; a failed request counts as not yet saved.
		String installationId = ParseInstallation.getCurrentInstallation().getInstallationId();
		BooleanSupplier saved = () -> {
			try {
				return Backend.rest("GET", "installations?where={\"installationId\":\"" + installationId + "\"}", null).getJSONArray("results").length() == 1;
			} catch (Exception e) {
				return false;
			}
		};
		Backend.waitFor(saved);
		assertTrue(saved.getAsBoolean());
	}

	@Test
	public void noConnectionShowsErrorAndOkCloses() {
		Backend.disconnect();
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		assertDialogClosesApp(splash, "Internet Connection Error!");
	}

	@Test
	public void failedQueryShowsServerNotResponding() throws Exception {
		Backend.rows("app_config_params", "{\"param_id\":\"K\",\"param_value\":\"V\",\"active\":true}");
		// An empty find permission makes the config query fail, which the splash reports as
		// "Server not responding!".
		Backend.rest("PUT", "schemas/app_config_params", "{\"classLevelPermissions\":{\"find\":{}}}");
		try {
			SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
			Backend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			assertDialogClosesApp(splash, "Server not responding!");
		} finally {
			// Removes the rows and the class with its restricted permission, so later tests start
			// without them.
			Backend.rest("DELETE", "purge/app_config_params", null);
			Backend.rest("DELETE", "schemas/app_config_params", null);
		}
	}

	/**
	 * Pressing OK must both dismiss the dialog and finish the splash.
	 */
	private static void assertDialogClosesApp(SplashScreen splash, String title) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, shadowOf(dialog).getTitle().toString());
		Backend.clickOk(dialog);
		assertTrue(splash.isFinishing());
	}
}
