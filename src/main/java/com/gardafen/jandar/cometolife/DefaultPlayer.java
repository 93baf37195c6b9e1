/*
 * Full-screen, landscape activity that streams the URL passed in the intent extra "url" through a
 * VideoView with a MediaController. A cancelable "Buffering" dialog is shown until the player is
 * prepared, and cancelling it finishes the activity. On a player error the dialog is replaced by
 * an alert whose OK button finishes the activity. Pause suspends playback only while playing,
 * resume calls resume on the view, and back or destroy dismiss the dialog and stop playback.
 */
package com.gardafen.jandar.cometolife;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.gardafen.jandar.cricapp.R;

/**
 * Acts as the dialog's cancel listener, so cancelling the buffering dialog closes the player.
 */
public class DefaultPlayer extends Activity implements DialogInterface.OnCancelListener {

	/* params defined on activation of video player */
	VideoView mVideoView;
	/**
	 * Trimmed copy of the "url" extra; it stays null if the extra is missing.
	 */
	String videourl;
	/**
	 * Shown in onCreate before playback is configured.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_tv_default);

		// getExtras() is null when the launching intent carries no extras, so this line requires
		// an intent with extras.
		videourl = getIntent().getExtras().getString("url");
		if (videourl != null)
			videourl = videourl.trim();

		mVideoView = findViewById(R.id.video_View_default);
		// Indeterminate dialog: the back key cancels it (calling onCancel, then finish), but
		// touches outside do not.
		progressDialog = ProgressDialog.show(this, "", "Buffering Video...", true);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnCancelListener(this);

		// Runs after the dialog exists because the prepared and error listeners, and the catch
		// block, all dismiss it.
		PlayVideo();
	}

	public void onCancel(DialogInterface dialog) {
		finish();
	}

	@Override
	protected void onResume() {
		mVideoView.resume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Only an active player is suspended; a paused or still-buffering video is left as is.
		if(mVideoView.isPlaying())
			mVideoView.suspend();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Dismissing before destruction keeps the dialog's window from outliving the activity.
		if(progressDialog != null)
			progressDialog.dismiss();
		if(mVideoView.isPlaying())
			mVideoView.stopPlayback();
		super.onDestroy();
	}

	/**
	 * Overriding the Android back button press event
	 * **/
	@Override
	public void onBackPressed() {
		Log.d("back button ", "pressed");
		if(progressDialog != null)
			progressDialog.dismiss();
		if(mVideoView.isPlaying())
			mVideoView.stopPlayback();
		super.onBackPressed();
	}

	private void PlayVideo() {
		try {
			getWindow().setFormat(PixelFormat.TRANSLUCENT);
			MediaController mediaController = new MediaController(this);
			mediaController.setAnchorView(mVideoView);

			// With a missing URL, Uri.parse(null) throws NullPointerException, which lands in the
			// catch below and finishes the activity.
			Uri video = Uri.parse(videourl);
			mVideoView.setMediaController(mediaController);
			mVideoView.setVideoURI(video);
			mVideoView.requestFocus();
			mVideoView.setOnPreparedListener(new OnPreparedListener() {
				// Called asynchronously once the stream has buffered enough, which is when the
				// buffering dialog can go away.
				public void onPrepared(MediaPlayer mp) {
					progressDialog.dismiss();
					mp.start();
				}
			});

			mVideoView.setOnErrorListener(new OnErrorListener() {
				public boolean onError(MediaPlayer mp, int what,
						int extra) {
					progressDialog.dismiss();
					AlertDialog.Builder localBuilder = new AlertDialog.Builder(
							DefaultPlayer.this);
					localBuilder.setTitle("Server is Down!");
					localBuilder.setMessage("Please try other videos.")
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int id) {
											finish();
										}
									});
					localBuilder.create().show();

					// Returning true marks the error as handled, so VideoView shows no error
					// dialog of its own and does not call a completion listener.
					return true;
				}
			});

		} catch (Exception e) {
			// Setup failures dismiss the dialog, log the exception and close the activity
			// immediately.
			progressDialog.dismiss();
			Log.d("video status", "in exception" + e.toString());
			System.out.println("Video Play Error :" + e.toString());
			finish();
		}
	}

}
