package com.gardafen.jandar.cometolife;

import android.app.Application;
import android.graphics.Bitmap;

import com.gardafen.jandar.cricapp.R;
import com.parse.Parse;
import com.parse.ParseInstallation;

import java.util.List;
import java.util.Map;

/**
 * Application subclass whose onCreate runs before any activity; the static collections below stay
 * null until other code assigns them.
 */
public class Global extends Application {

	/**
	 * Ad network identifiers; the values are not contiguous.
	 */
	public static final int FACEBOOK = 0;
	public static final int ADMOB = 1;
	public static final int STARTAPP = 2;
	public static final int REVMOB = 3;
	public static final int MOBILECORE = 4;
	public static final int AIRPUSH = 7;
	public static final int LEADBOLT = 9;
	public static final int APPLOVIN = 65;

	/**
	 * List of channels for the current view
	 */
	public static List<Channel> webCurChnlList = null;
	
	/**
	 * List of tabs
	 */
	public static List<Tabs> tabsList = null;

	/**
	 * Map of channels where key is objectId or channelId
	 * The value can be List of channels aka sub channels for each channel
	 */
	public static Map<String, List<Channel>> channelMapList = null;
	
	/**
	 * Application configuration parameters stored in map
	 */
	public static Map<String, String> configParamsM = null;

	/**
	 * Cache to store loaded image icons by channel@objectId
	 */
	public static Map<String, Bitmap> channelIconList = null;

	/**
	 * Global Channel Schedule Data for further retrieval of schedules for a particular channel
	 */
	public static Channel CHANNEL_SCHD_DATA = null;

	/**
	 * CONFIG PARAMETERS: keys of values stored in Global Map
	 */

	public static String EBN_SRV_USER_ID = "EBN_SRV_USER_ID";
	public	static String EBN_SRV_USER_PWD = "EBN_SRV_USER_PWD";
	public	static String EBN_SRV_HASH_URL = "EBN_SRV_HASH_URL";

	public	static String FIFA_SRV_USER_ID = "FIFA_SRV_USER_ID";
	public	static String FIFA_SRV_USER_PWD = "FIFA_SRV_USER_PWD";
	public	static String FIFA_SRV_HASH_URL = "FIFA_SRV_HASH_URL";

	public	static String GENERAL_AUTH_CHANNEL_PLAY = "GENERAL_AUTH_CHANNEL_PLAY";
	/**
	 * Unlike its neighbours, this key's text differs from its field name.
	 */
	public static  String CHANNELS_SCHEDULE = "chnls_schle";
	public	static String XMTV_PLAYER = "XMTV_PLAYER";
	public static boolean PLAY_LIVE_STREAM = true;
	public static boolean AWAZ_TV_PLAYING = false;

	public	static String WEB_URL_WITH_REGEX = "WEB_URL_WITH_REGEX";
	public	static String ADD_DISPLAY_PATTERN = "ADD_DISPLAY_PATTERN";
	public	static String SHOW_RANDOM_ADDS = "SHOW_RANDOM_ADDS";
	public	static String SHARE_APP_URL = "SHARE_APP_URL";

	public	static String AWAZ_TV_URL = "AWAZ_TV_URL";

	public	static String MAX_TV_RETRIES = "MAX_TV_RETRIES";
	public	static int MAX_AD_RETRIES = 3;// advertisment count value for showing interstitial ad on screen.
	public	static int MAX_CONFIG_RETRIES = 3;
	/**
	 * Counts against MAX_CONFIG_RETRIES; like every static here it resets to zero when the process
	 * restarts.
	 */
	public	static int CONFIG_RETRIES_COUNT = 0;
	public	static int CURRENT_INTERSTITIAL_POINTER = 0;

	/*** ends here configs ***/

	@Override
	public void onCreate() { 
		super.onCreate();
		Parse.initialize(new Parse.Configuration.Builder(this)
				.applicationId(getResources().getString(R.string.app_id))
				.clientKey(getResources().getString(R.string.client_key))
				.server(getResources().getString(R.string.parse_server_url)).build());

		// Depends on the initialize call above; the save runs in the background and its outcome is
		// not checked.
		ParseInstallation.getCurrentInstallation().saveInBackground();
	}

}
