/*
 * Shows a list of channels parsed from one delimited string, and on a tap resolves the channel to
 * a playable address, then opens a player, a system download or an outside viewer. onCreate takes
 * the string and title from the launching intent, or from the saved bundle after recreation, which
 * also restores the Global lists. prepareChannelsList builds Channel rows and wires the click
 * listener. A tap checks connectivity, decides whether onResume shows an interstitial, and runs
 * GetURL, whose onPostExecute picks the destination. downloadFileName, downloadFileType and
 * showInterstitial are activity fields that the tap and the task write and that the dialog and
 * onResume read later.
 */
package com.gardafen.jandar.cometolife;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.gardafen.jandar.cricapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ListViewActivity1s extends Activity {

	ListView listView;
	private ProgressDialog progressDialog;
	/**
	 * The same list object is given to the adapter and is indexed by the click position, so row
	 * order and list order must match.
	 */
	private List<Channel> channelList = new ArrayList<Channel>();
	/**
	 * Set on every tap to the tapped channel's name, then joined with downloadFileType for the
	 * dialog title and the saved file name.
	 */
	private String downloadFileName = "";
	private String downloadFileType;
	private AdsLoader adsLoader = null;
	/**
	 * Set by a tap and read once by the next onResume, which clears it.
	 */
	private boolean showInterstitial = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview);
		listView = findViewById(R.id.channels_list);
		listView.setFastScrollEnabled(true);
		listView.setClickable(true);
		Bundle globalBundle = null;
		if (savedInstanceState != null) {
			Log.d("ListViewActivity1s", "savedInstanceState IS NOT NULL");
			// After recreation, the bundle written by onSaveInstanceState holds the Global state
			// plus "url" and "pTitle", so the reads below work for either source.
			globalBundle = savedInstanceState.getBundle("globalBundle");
			GlobalPersistInterim persistObj = (GlobalPersistInterim) globalBundle.getSerializable("GlobalPersist");
			Global.tabsList = persistObj.tabsList;
			Global.channelMapList = persistObj.channelMapList;
			Global.configParamsM = persistObj.configParamsM;
		} else {
			globalBundle = getIntent().getExtras();
		}

		setTitle(globalBundle.getString("pTitle"));

		RelativeLayout mainLayout = findViewById(R.id.activity_listview);
		adsLoader = new AdsLoader(this);
		adsLoader.loadBannerAdd(mainLayout, listView, this);

		// Relaxes this thread's StrictMode policy so that none of its checks are flagged on the
		// main thread.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		// The "url" extra holds the whole channel list string, not a single address.
		prepareChannelsList(globalBundle.getString("url"));

	}

	@Override
	protected void onResume() {
		if (showInterstitial) {
			// The flag is cleared first, so one tap leads to at most one interstitial attempt, and
			// the retry budget is reset to 3 before each attempt.
			showInterstitial = false;
			Global.MAX_AD_RETRIES = 3;
			adsLoader.loadnShowNextInterstitial(this);
		}
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private void prepareChannelsList(String channelsListData) {
		// Entries are split on "__nextChannel__" and each entry on "__channelNameURL__". For
		// example, "A__channelNameURL__u1__nextChannel__B__channelNameURL__u2" gives channel A
		// with u1 and channel B with u2. An entry without the inner marker makes nameURL[1] throw,
		// and nothing here catches it.
		String[] datSplit = channelsListData.split("__nextChannel__");

		for (String data : datSplit) {
			String[] nameURL = data.split("__channelNameURL__");
			Channel newChannel = new Channel();
			newChannel.setChannelName(nameURL[0].trim());
			newChannel.setChannelUrl(nameURL[1].trim());

			channelList.add(newChannel);
		}

		listView.setAdapter(new MobileArrayAdapter(this, channelList, getResources()));
		setOnItemClick();

	}

	public void setOnItemClick() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				if (hasConnection(ListViewActivity1s.this)) {
					// When random ads are on, the interstitial follows about half of the taps;
					// otherwise it follows every tap.
					if (Global.configParamsM.get(Global.SHOW_RANDOM_ADDS).equalsIgnoreCase("true")) {
						showInterstitial = new Random().nextBoolean();
					} else {
						showInterstitial = true;
					}

					try {
						// Stored before the task starts, because the dialog and the download built
						// later in onPostExecute read it.
						downloadFileName = channelList.get(position).getChannelName();
						// Promotion rows open their URL with ACTION_VIEW and never go through
						// GetURL.
						if (channelList.get(position).isPromotion()) {
							Uri uri = Uri.parse(channelList.get(position).getChannelUrl());
							Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(rateAppIntent);
						} else {
							// The channel URL is cut on "____" into GetURL's parameters, and their
							// positions carry the meaning described in doInBackground.
							new GetURL().execute(channelList.get(position).getChannelUrl().split("____"));
						}
					} catch (Exception ex) {
						// Also catches a failure to start the ACTION_VIEW intent, for example when
						// no app can handle it.
						Toast.makeText(getApplicationContext(), "Unable to open this channel.", Toast.LENGTH_LONG).show();
					}
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(ListViewActivity1s.this);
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

	/**
	 * Returns true when wifi, then mobile, then the active network reports connected. It returns
	 * false only when all three are missing or disconnected.
	 */
	public static boolean hasConnection(Context context) {
		boolean retVal = true;
		ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiNetwork == null || !wifiNetwork.isConnected()) {
			NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (mobileNetwork == null || !mobileNetwork.isConnected()) {
				NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
				if (activeNetwork == null || !activeNetwork.isConnected()) {
					retVal = false;
				}
			}
		}
		return retVal;
	}

	/**
	 * Queues the file with the system DownloadManager into the public Downloads folder, using
	 * downloadTitle as both the file name and the notification text. It returns at once, and
	 * progress shows in the notification bar. Media scanning and the completion notice are set
	 * only on Honeycomb and later.
	 */
	private void downloadItem(String srcURL, String downloadTitle) {
		Uri source = Uri.parse(srcURL);
		DownloadManager.Request request = new DownloadManager.Request(source);
		request.setDescription(downloadTitle);
		request.setTitle(downloadTitle);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			request.allowScanningByMediaScanner();
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		}

		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, downloadTitle);
		DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		manager.enqueue(request);
		Toast.makeText(getApplicationContext(), "Download Started. Check Status in Notification Bar.", Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onSaveInstanceState(Bundle saveInstanceState) {
		super.onSaveInstanceState(saveInstanceState);

		// Saves exactly what onCreate reads back: the Global lists, plus "url" and "pTitle" copied
		// from the launching intent's extras.
		GlobalPersistInterim objState = new GlobalPersistInterim();
		objState.tabsList = Global.tabsList;
		objState.channelMapList = Global.channelMapList;
		objState.configParamsM = Global.configParamsM;
		Bundle globalBundle = new Bundle();
		globalBundle.putSerializable("GlobalPersist", objState);
		globalBundle.putString("url", getIntent().getExtras().getString("url"));
		globalBundle.putString("pTitle", getIntent().getExtras().getString("pTitle"));
		saveInstanceState.putBundle("globalBundle", globalBundle);

	}

	/**
	 * Resolves one channel's "____" parts to a final URL and player choice off the UI thread. With
	 * one part, that part is the URL and it plays in TvActivity. With more parts, part 0 is the
	 * URL when it is longer than five characters; otherwise page part 1 is scraped for the first
	 * href containing part 2, and part 3 is put before it. Optional part 4 "DownYes" offers a
	 * download, and part 5 "DPlay" picks DefaultPlayer.
	 */
	private class GetURL extends AsyncTask<String, String, String> {

		boolean downloadOption = false;
		boolean defaultMediaPlayer = false;
		boolean vitamioPlayer = true;
		String finalUrl = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is modal and cannot be cancelled, so the user waits until onPostExecute
			// dismisses it.
			progressDialog = ProgressDialog.show(ListViewActivity1s.this, "", "Loading Video...Please be patient...", true);
			progressDialog.setCancelable(false);
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// Null parts become "" and every part is trimmed, so the length and equals checks
				// below cannot see null or stray spaces.
				for (int ind = 0; ind < params.length; ind++) {
					if (params[ind] != null) {
						params[ind] = params[ind].trim();
					} else {
						params[ind] = "";
					}
				}
				if (params.length > 1) {
					vitamioPlayer = false;
					// A first part of five characters or fewer means scrape the page; a longer one
					// is used as the URL itself.
					if (params[0].length() <= 5) {
						// Scrape the page for the first link containing the marker and prefix it
						Document doc = Jsoup.connect(params[1]).timeout(25000).get();
						// Only the first matching anchor is used; if none matches, finalUrl stays
						// "" and the channel is reported down. With only two parts, reading
						// params[2] throws, and the catch leaves "" as well.
						Elements links = doc.select("a[href]");
						for (Element link : links) {
							String linkText = link.attr("href");
							if (linkText.contains(params[2])) {
								finalUrl = params[3] + linkText;
								break;
							}
						}
					} else {
						finalUrl = params[0];
					}
				} else {
					finalUrl = params[0];
					vitamioPlayer = true;
				}

				// The two option flags are read only when their parts exist, and the match ignores
				// case.
				if (params.length > 4) {
					if (params[4].equalsIgnoreCase("DownYes")) {
						downloadOption = true;
					}
				}
				if (params.length > 5) {
					if (params[5].equalsIgnoreCase("DPlay")) {
						defaultMediaPlayer = true;
					}
				}
			} catch (final Throwable t) {
				// On any failure, finalUrl keeps what was set so far, which may be "": onPostExecute
				// then reports the channel down.
				t.printStackTrace();
			}
			return finalUrl;
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			// An empty result launches nothing; the toast is the only feedback.
			if (result.length() == 0) {
				Toast.makeText(getApplicationContext(), "Channel is Down!", Toast.LENGTH_LONG).show();
				return;
			}
			final Bundle mBundle = new Bundle();
			mBundle.putString("url", result);

			// The extension is taken from the last "." in the URL's last path segment, e.g.
			// ".../v.mp4" gives ".mp4". A segment with no dot, or no path at all, gets ".avi".
			String lastSegment = Uri.parse(result).getLastPathSegment();
			if (lastSegment != null && lastSegment.lastIndexOf(".") != -1) {
				downloadFileType = lastSegment.substring(lastSegment.lastIndexOf("."));
			} else {
				downloadFileType = ".avi";
			}

			// A single-part channel opens TvActivity without changing Global.PLAY_LIVE_STREAM; the
			// multi-part paths below set it to false first.
			if (vitamioPlayer) {
				final Intent it = new Intent(ListViewActivity1s.this, TvActivity.class);
				it.putExtras(mBundle);
				startActivity(it);
			} else {
				// With the download option, a dialog offers the same player choice as the branch
				// without it, or a download saved under the channel name plus extension.
				if (downloadOption) {
					AlertDialog.Builder builder = new AlertDialog.Builder(ListViewActivity1s.this);
					builder.setTitle(downloadFileName + downloadFileType);
					builder.setMessage("Do You Want to?");
					builder.setPositiveButton("Watch Online", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							if (defaultMediaPlayer) {
								final Intent it = new Intent(ListViewActivity1s.this, DefaultPlayer.class);
								it.putExtras(mBundle);
								startActivity(it);
							} else {
								final Intent it = new Intent(ListViewActivity1s.this, TvActivity.class);
								Global.PLAY_LIVE_STREAM = false;
								it.putExtras(mBundle);
								startActivity(it);
								
							}
						}
					});
					builder.setNegativeButton("Download", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// The file name joins the tapped name and the extension, so "News" and
							// ".mp4" give "News.mp4".
							downloadItem(result, downloadFileName + downloadFileType);
						}
					});
					builder.show();
				} else {
					if (defaultMediaPlayer) {
						final Intent it = new Intent(ListViewActivity1s.this, DefaultPlayer.class);
						it.putExtras(mBundle);
						startActivity(it);
					} else {
						final Intent it = new Intent(ListViewActivity1s.this, TvActivity.class);
						Global.PLAY_LIVE_STREAM = false;
						it.putExtras(mBundle);
						startActivity(it);
						
					}
				}
			}
		}
	}

}
