/*
 * Shows one channel's schedule from Global.CHANNEL_SCHD_DATA, whose URL field holds a JSON array
 * after a "ChannelScheduleActivity__" prefix. Each entry has prog_title, start_time and end_time
 * in HH:mm:ss. onCreate turns each entry into a Channel row for ChnlSchldRowAdapter and picks the
 * running programme by comparing start times with the current time. It then fills the header
 * views. The logo comes from the Global.channelIconList cache or, on a miss, is fetched by GetLogo
 * into bitMap and set in onPostExecute.
 */
package com.gardafen.jandar.cometolife;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardafen.jandar.cricapp.R;

import io.vov.vitamio.utils.Log;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SingleChannelActivity extends Activity {

	private TextView txtrow_channel_name;
	private ImageView img_channel_logo;
	private Bitmap bitMap = null;
	private ListView listView;

	private TextView tv_running_prog;
	private TextView tv_running_prog_start_time;
	private TextView tv_running_prog_end_time;

	public static int channel_id;

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_single_channel_show);

		img_channel_logo = findViewById(R.id.imgrow_channel_logo);
		txtrow_channel_name = findViewById(R.id.txtrow_channel_name);
		tv_running_prog = findViewById(R.id.txtrow_running_program);
		tv_running_prog_start_time = findViewById(R.id.txtrow_running_prog_time_start);
		tv_running_prog_end_time = findViewById(R.id.txtrow_running_prog_end_time);

		final Calendar cal = Calendar.getInstance();
		final SimpleDateFormat dateformat = new SimpleDateFormat("dd MMM");
		final SimpleDateFormat inputFormat = new SimpleDateFormat("HH:mm:ss");
		// KK is the hour 00 to 11, so "13:05:00" gives "01:05 PM" and "12:30:00" gives "00:30 PM".
		final SimpleDateFormat outputFormat = new SimpleDateFormat("KK:mm a");
		String currDate = dateformat.format(cal.getTime());
		String currTime = inputFormat.format(cal.getTime());

		final List<Channel> chanlSchList = new ArrayList<Channel>();
		// These defaults stay when no programme has started yet: "NA" and the whole day.
		String currRuning = "NA";
		String currStartTime = "00:00:00";
		String currEndTime = "23:59:59";
		try {

			// Any JSON or time-parse error ends the loop. Rows added so far are kept, and the two
			// conversions after the loop are skipped, so the header times stay in HH:mm:ss.
			JSONArray chnlSchArr = new JSONArray(Global.CHANNEL_SCHD_DATA.getChannelUrl()
					.replace("ChannelScheduleActivity__", ""));
			for (int i = 0; i < chnlSchArr.length(); i++) {
				JSONObject jsonObj = chnlSchArr.getJSONObject(i);
				final Channel chnlSch = new Channel();
				chnlSch.setObjectID(Global.CHANNEL_SCHD_DATA.getObjectID());
				String prog_title = jsonObj.getString("prog_title");
				String start_time = jsonObj.getString("start_time");
				String end_time = jsonObj.getString("end_time");

				// The last programme that has already started is the one currently running
				if ((start_time.compareTo(currTime)) <= 0) {
					currRuning = prog_title;
					currStartTime = start_time;
					currEndTime = end_time;
				}

				chnlSch.setObjectID(Global.CHANNEL_SCHD_DATA.getObjectID());
				chnlSch.setIconUrl(Global.CHANNEL_SCHD_DATA.getIconUrl());
				chnlSch.setChannelName(prog_title);
				// The row's URL field carries the start time in 12-hour form, and skipChannelInPkg
				// carries today's "dd MMM" date.
				chnlSch.setChannelUrl(outputFormat.format(inputFormat.parse(start_time)));
				chnlSch.setSkipChannelInPkg(currDate);
				chanlSchList.add(chnlSch);

			}
			// Converted once after the loop; for example, the default "23:59:59" becomes "11:59
			// PM".
			currStartTime = outputFormat.format(inputFormat.parse(currStartTime));
			currEndTime = outputFormat.format(inputFormat.parse(currEndTime));

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		listView = findViewById(R.id.channels_list_schd);
		listView.setFastScrollEnabled(true);
		listView.setClickable(true);

		listView.setAdapter(new ChnlSchldRowAdapter(this, chanlSchList, getResources()));

		txtrow_channel_name.setText(Global.CHANNEL_SCHD_DATA.getChannelName());

		tv_running_prog.setText(currRuning);
		tv_running_prog_start_time.setText(currStartTime);
		tv_running_prog_end_time.setText(currEndTime);

		try {
			// The cache is keyed by object ID, and on a miss GetLogo downloads the logo. Any
			// exception here leaves the logo unset while the rest of the screen still shows.
			if (Global.channelIconList.get(Global.CHANNEL_SCHD_DATA.getObjectID()) == null)
				new GetLogo().execute(Global.CHANNEL_SCHD_DATA.getIconUrl());
			else
				img_channel_logo.setImageBitmap(Global.channelIconList.get(Global.CHANNEL_SCHD_DATA.getObjectID()));
		} catch (Exception e) {

		}
	}

	/**
	 * Downloads and decodes the logo into the activity's bitMap field in the background, then sets
	 * it on the view. If the fetch fails or the data cannot be decoded, bitMap can stay null and
	 * the view shows no image.
	 */
	private class GetLogo extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... uri) {
			try {
				URL logoPic = new URL(uri[0]);
				try (InputStream logoStream = logoPic.openConnection().getInputStream()) {
					bitMap = BitmapFactory.decodeStream(logoStream);
				}
			} catch (Exception ex) {
				Log.d("SingleChannelActivity", ex.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			runOnUiThread(new Runnable() {
				public void run() {
					img_channel_logo.setImageBitmap(bitMap);
				}
			});

			super.onPostExecute(result);
		}

	}

}
