/*
 * Builds one action-bar tab per entry of Global.tabsList. Selecting a tab fetches that tab's Parse
 * class in the background the first time, keeps the rows as Channel objects in
 * Global.channelMapList and shows them through showChannels. Global.webCurChnlList holds the list
 * behind the current adapter, and the click handler indexes into it to choose the next screen. A
 * tap arms showInterstitial, and onResume uses it to run the interstitial rotation when the user
 * comes back. The static Global lists and the tab index survive recreation through
 * onSaveInstanceState and onCreate.
 */
package com.gardafen.jandar.cometolife;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.gardafen.jandar.cricapp.R;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The main screen: a tab for each configured tab, listing the channels of the Parse class that the
 * tab names. Tapping a channel plays it, opens its sub-list or schedule, or opens a promotion.
 */
public class ListViewActivity extends Activity implements ActionBar.TabListener {

	ListView listView;
	/**
	 * Created in onCreate and used again by onResume for the interstitial shown after a tap.
	 */
	private AdsLoader adsLoader = null;
	/**
	 * Set by a tap, either every time or at random when SHOW_RANDOM_ADDS is "true", and cleared by
	 * the next onResume, so one tap gives at most one interstitial.
	 */
	private boolean showInterstitial = false;
	/**
	 * Index into both Global.tabsList and the action bar's tabs; the background query callback
	 * compares against it to drop results for a tab the user has already left.
	 */
	private int currentTabNo = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview);
		listView = findViewById(R.id.channels_list);
		listView.setFastScrollEnabled(true);
		listView.setClickable(true);
		if (savedInstanceState != null) {
			// On recreation the Global lists and config come back from onSaveInstanceState.
			GlobalPersistInterim persistObj = (GlobalPersistInterim) savedInstanceState.getBundle("globalBundle").getSerializable("GlobalPersist");
			Global.tabsList = persistObj.tabsList;
			Global.channelMapList = persistObj.channelMapList;
			Global.configParamsM = persistObj.configParamsM;
			currentTabNo = persistObj.currentTabNo;
		}

		RelativeLayout mainLayout = findViewById(R.id.activity_listview);
		adsLoader = new AdsLoader(this);
		adsLoader.loadBannerAdd(mainLayout, listView, this);
		adsLoader.appLoadInterstitial(this);

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		setOnItemClick();
		// Copied before the tabs are added, because adding the first tab selects it and
		// onTabSelected then resets currentTabNo to 0, which would lose a restored index.
		int selectedTab = currentTabNo;
		ActionBar actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		for (Tabs tab : Global.tabsList) {
			actionBar.addTab(actionBar.newTab().setText(tab.getTabName()).setTabListener(this));
		}
		// Tab 0 is already selected by the first addTab, so only a restored non-zero index needs
		// selecting.
		if (selectedTab > 0) {
			actionBar.setSelectedNavigationItem(selectedTab);
		}
	}

	@Override
	protected void onResume() {
		// As in ListViewActivity1s: one interstitial when the user comes back from a tapped row.
		if (showInterstitial) {
			showInterstitial = false;
			// AdsLoader counts this budget down as loads fail, so it is refilled to 3 before each
			// rotation.
			Global.MAX_AD_RETRIES = 3;
			adsLoader.loadnShowNextInterstitial(this);
		}
		super.onResume();
	}

	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		currentTabNo = tab.getPosition();
		// Final so the callback below can read it; it keys both the query and the cache.
		final String tabClass = Global.tabsList.get(currentTabNo).getTabClass();
		// Each tab's channels are kept in Global.channelMapList under its class once loaded.
		if (Global.channelMapList.get(tabClass) != null) {
			showChannels(tabClass, Global.channelMapList.get(tabClass));
			return;
		}
		ParseQuery<ParseObject> channelsQry = ParseQuery.getQuery(tabClass);
		// Oldest rows come first, so the list follows the order the rows were created; 1000 caps
		// how many rows one query returns.
		channelsQry.orderByAscending("createdAt");
		channelsQry.setLimit(1000);
		channelsQry.findInBackground(new FindCallback<ParseObject>() {
			public void done(List<ParseObject> channels, ParseException e) {
				if (e != null) {
					// A failed query (such as a class with no rows yet) shows the tab empty, and is not kept.
					Log.d("ListViewActivity", "Error: " + e.getMessage());
					channels = new ArrayList<ParseObject>();
				}
				List<Channel> channelList = new ArrayList<Channel>();
				for (ParseObject chnl : channels) {
					Channel newChannel = new Channel();
					newChannel.setObjectID(chnl.getObjectId());
					newChannel.setChannelName(chnl.getString("channelName"));
					newChannel.setChannelUrl(chnl.getString("channelUrl"));
					newChannel.setIconUrl(chnl.getString("iconUrl"));
					// For example
					// "Goal__channelNameURL__u1__nextChannel__Save__channelNameURL__u2" splits
					// into 2 parts and is shown as "2 items". Every row needs a channelUrl, since
					// isSubList calls contains on it.
					if (isSubList(newChannel)) {
						newChannel.setDrillDownSubElement(newChannel.getChannelUrl().split("__nextChannel__").length);
					}
					channelList.add(newChannel);
				}
				// Only successful results are cached, so a failed tab is queried again the next
				// time it is selected.
				if (e == null) {
					Global.channelMapList.put(tabClass, channelList);
				}
				// The query may finish after the user has switched tabs; its list is then still
				// cached if the query succeeded, but it is not shown over the newer tab.
				if (tabClass.equals(Global.tabsList.get(currentTabNo).getTabClass())) {
					showChannels(tabClass, channelList);
				}
			}
		});
	}

	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	private void showChannels(String tabClass, List<Channel> channelList) {
		// Must change together with the adapter, because the click handler maps a row position to
		// this list.
		Global.webCurChnlList = channelList;
		// The schedule class gets the schedule row layout; every other class gets the plain
		// channel rows.
		if (Global.CHANNELS_SCHEDULE.equals(tabClass)) {
			listView.setAdapter(new ChnlSchldAdapter(this, channelList, getResources()));
		} else {
			listView.setAdapter(new MobileArrayAdapter(this, channelList, getResources()));
		}
	}

	private boolean isSubList(Channel channel) {
		return channel.getChannelUrl().contains("__channelNameURL__");
	}

	public void setOnItemClick() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// The "No Data" row of an empty tab has no channel behind it.
				if (position >= Global.webCurChnlList.size()) {
					return;
				}
				// Without a network connection a tap only shows the error dialog, and no
				// interstitial is armed.
				if (ListViewActivity1s.hasConnection(ListViewActivity.this)) {
					// The SHOW_RANDOM_ADDS parameter must be present in the config, since
					// equalsIgnoreCase is called on its value.
					if (Global.configParamsM.get(Global.SHOW_RANDOM_ADDS).equalsIgnoreCase("true")) {
						showInterstitial = new Random().nextBoolean();
					} else {
						showInterstitial = true;
					}

					Channel channel = Global.webCurChnlList.get(position);
					Bundle mBundle = new Bundle();
					mBundle.putString("url", channel.getChannelUrl());
					Intent intent;
					// The checks run in this order, so a promotion wins over the URL markers and a
					// sub-list marker wins over the schedule prefix; anything else is played as a
					// stream.
					if (channel.isPromotion()) {
						intent = new Intent(Intent.ACTION_VIEW, Uri.parse(channel.getChannelUrl()));
					} else if (isSubList(channel)) {
						intent = new Intent(ListViewActivity.this, ListViewActivity1s.class);
						mBundle.putString("pTitle", channel.getChannelName());
						intent.putExtras(mBundle);
					} else if (channel.getChannelUrl().startsWith("ChannelScheduleActivity__")) {
						// The schedule channel travels in this static field rather than in the
						// intent, so it must be set before startActivity.
						Global.CHANNEL_SCHD_DATA = channel;
						intent = new Intent(ListViewActivity.this, SingleChannelActivity.class);
					} else {
						intent = new Intent(ListViewActivity.this, TvActivity.class);
						intent.putExtras(mBundle);
					}
					startActivity(intent);
				} else {
					// The OK button only dismisses the dialog.
					AlertDialog.Builder builder = new AlertDialog.Builder(ListViewActivity.this);
					builder.setTitle("Internet Connection Error!");
					builder.setMessage("Something went wrong with your internet connection. Please check your settings and try again.");
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}
					});
					builder.show();
				}
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle saveInstanceState) {
		super.onSaveInstanceState(saveInstanceState);

		// onCreate reads this back under the same "globalBundle" and "GlobalPersist" keys; the
		// Bundle needs the stored objects to be Serializable, and Tabs is.
		GlobalPersistInterim objState = new GlobalPersistInterim();
		objState.tabsList = Global.tabsList;
		objState.channelMapList = Global.channelMapList;
		objState.configParamsM = Global.configParamsM;
		objState.currentTabNo = currentTabNo;
		Bundle globalBundle = new Bundle();
		globalBundle.putSerializable("GlobalPersist", objState);
		saveInstanceState.putBundle("globalBundle", globalBundle);
	}

}
