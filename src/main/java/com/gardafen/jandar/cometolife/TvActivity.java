package com.gardafen.jandar.cometolife;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.gardafen.jandar.cricapp.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class TvActivity extends Activity {
	private VideoView mVideoView;
	private AsyncHttpClient asyncHttpClient;
	private ProgressDialog progressDialog;
	private String videourl;
	private int maxTvRetries = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!LibsChecker.checkVitamioLibs(this))
			return;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_tv_native);

		mVideoView = findViewById(R.id.video_view_native);
	
		Bundle extras = this.getIntent().getExtras();
		videourl = extras.getString("url");
		maxTvRetries = extras.getInt("maxTvRetries");
		
		if (videourl != null) {
			videourl = videourl.trim();
		}
		
		// Play through XMTV Player
		if (videourl.contains(Global.XMTV_PLAYER)) {
			xMTVPlayerPlayUri("Live", videourl);
		}  else {
			if (Global.PLAY_LIVE_STREAM) {
				progressDialog = ProgressDialog.show(TvActivity.this , "" , "Buffering Video..." ,false);
			} else {
				progressDialog = ProgressDialog.show(TvActivity.this , "" , 
							"Buffering Video... (It may take upto 30 Seconds depending on Internet Speed)" ,false);
			}
			
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		    progressDialog.setCancelable(true);
		    progressDialog.setCanceledOnTouchOutside(false);
		    
		    if (videourl.contains("ebnsrvurl")) {
		    	playVideoEbnSrv();
		    } else if (videourl.contains("fifasrvurl")) {
		    	playVideoFifaSrv();
		    } else if (videourl.contains(Global.GENERAL_AUTH_CHANNEL_PLAY)) {
		    	playVideoGeneralAuthSrv();
		    } else if (videourl.contains(Global.WEB_URL_WITH_REGEX)) {
		    	(new GetURLFromWeb()).execute(videourl);
		    } else {
		    	playVideo();
		    }
		}
	}
	
	@Override
	public void onBackPressed() {
		releaseResources();
		super.onBackPressed();
	}
	
	private void playVideo() {		
		try {
			mVideoView.setOnBufferingUpdateListener(mBufferingUpdateListener);
			if (Global.PLAY_LIVE_STREAM) {
				mVideoView.setBufferSize(2048);
			}
			mVideoView.setVideoQuality(16);
			mVideoView.setMediaController(new MediaController(TvActivity.this));
			if (videourl.contains("setVideoURI")) {
				String setVideoURI = "";
				String[] swfRtmpParams = videourl.split(",");
			    HashMap<String, String> options = new HashMap<String, String>();
				
				for (String param : swfRtmpParams) {
					String paramName = param.substring(0, param.indexOf("="));
					String paramValue = param.substring(param.indexOf("=")+1);
					if (!paramName.equalsIgnoreCase("setVideoURI")) {
						options.put(paramName, paramValue);
					} else {
						setVideoURI = paramValue;
					}
				}
				mVideoView.setVideoURI(Uri.parse(setVideoURI), options);
			} else {
				mVideoView.setVideoURI(Uri.parse(videourl));
			}
			
			mVideoView.requestFocus();
			mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer mediaPlayer) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
			});
			
			mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mVideoView.stopPlayback();
				}});
			
			mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					int maxRetries = 0;
					
					try {
						maxRetries = Integer.parseInt(Global.configParamsM.get(Global.MAX_TV_RETRIES));
					} catch (Exception ex2) {
						Log.d("TvActivity", "Error:- " + ex2.getMessage());
					}
					
					if (maxTvRetries < maxRetries) {
						Bundle mBundle = new Bundle();
						mBundle.putString("url", videourl);
						mBundle.putInt("maxTvRetries", ++maxTvRetries);
						Intent intent = new Intent(TvActivity.this, TvActivity.class);
						intent.putExtras(mBundle);
						startActivity(intent);
						finish();
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(TvActivity.this);
				        builder.setTitle("Channel is Down!");
				        String errorMsg = "";
				        if (Global.AWAZ_TV_PLAYING) {
				        	errorMsg = "Channel is offline, please try later.";
				        } else {
				        	errorMsg = "Please try alternate channel.";
				        }
				        builder.setMessage(errorMsg)
				        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int which) {
				        	   finish();
				           }
				        });
				        builder.create().show();
					}
					return true;
				}
			});
		} catch (Exception e) {
			Log.d("video status", "in exception" + e.toString());
			TvActivity.this.finish();
		}
	}
	
	MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			if (mVideoView.isBuffering() && !mVideoView.isPlaying()) {
				if (progressDialog.isShowing()) {
	            	progressDialog.dismiss();
	            }
				if (Global.PLAY_LIVE_STREAM) {
					mVideoView.start();
				}
			}
		}
	};
	
	private void playVideoEbnSrv() {
		asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setBasicAuth(Global.configParamsM.get(Global.EBN_SRV_USER_ID), Global.configParamsM.get(Global.EBN_SRV_USER_PWD));
        asyncHttpClient.setTimeout(60000);
        runOnUiThread(new Runnable() {
            public void run() {
            	asyncHttpClient.get(Global.configParamsM.get(Global.EBN_SRV_HASH_URL), new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						videourl = videourl.replace("ebnsrvurl", "") + response;
					}
					
					@Override
					public void onFailure(Throwable e, String response) {
					}
					
					@Override
				    public void onFinish() {
						playVideo();
                    }
				});
            }
        });
	}
	
	private void playVideoFifaSrv() {
		asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setBasicAuth(Global.configParamsM.get(Global.FIFA_SRV_USER_ID), Global.configParamsM.get(Global.FIFA_SRV_USER_PWD));
        asyncHttpClient.setTimeout(60000);
        runOnUiThread(new Runnable() {
            public void run() {
            	asyncHttpClient.get(Global.configParamsM.get(Global.FIFA_SRV_HASH_URL), new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						videourl = videourl.replace("fifasrvurl", "") + response;
					}
					
					@Override
					public void onFailure(Throwable e, String response) {
					}
					
					@Override
				    public void onFinish() {
						playVideo();
                    }
				});
            }
        });
	}
	
	private void playVideoGeneralAuthSrv() {
		String authSvc = videourl.substring(videourl.indexOf(Global.GENERAL_AUTH_CHANNEL_PLAY));
		String usrID = authSvc + "_USER_ID";
		String usrPwd = authSvc + "_USER_PWD";
		String authUrl = authSvc + "_AUTH_URL";
		
		asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setBasicAuth(Global.configParamsM.get(usrID), Global.configParamsM.get(usrPwd));
        asyncHttpClient.setTimeout(60000);
        runOnUiThread(new Runnable() {
            public void run() {
            	asyncHttpClient.get(Global.configParamsM.get(authUrl), new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						videourl = videourl.replace(authSvc, "") + response;
					}
					
					@Override
					public void onFailure(Throwable e, String response) {
					}
					
					@Override
				    public void onFinish() {
						playVideo();
                    }
				});
            }
        });
	}

	@Override
	protected void onDestroy() {
		releaseResources();
		super.onDestroy();
	}

	@Override
	public void finish() {
		releaseResources();
		super.finish();
	}

	public void releaseResources() {
		Global.PLAY_LIVE_STREAM = true; // releasing all resources here
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (mVideoView != null) {
				mVideoView.stopPlayback();
			}	
		} catch (Exception ex) {
			Log.d("TvActivity", " Exception in TvActivity.releaseResources() " + ex.getMessage());
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	    if ((keyCode == KeyEvent.KEYCODE_BACK)
	            && event.getRepeatCount() == 0) {
	        if (mVideoView.isPlaying() || mVideoView.isBuffering()) {
	            this.mVideoView.stopPlayback();
	        }
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (mVideoView != null)
			mVideoView.setVideoLayout(1, 0);
		super.onConfigurationChanged(newConfig);
	}
	
	protected void onPause() {
		if (mVideoView != null && mVideoView.isPlaying()) {
			mVideoView.pause();
		}
		super.onPause();
	}

	protected void onResume() {
		if (mVideoView != null)
			mVideoView.resume();
		super.onResume();
	}
	
	public void xMTVPlayerPlayUri(String vidTitle, String uri) {
		if (uri != null && uri.contains(Global.XMTV_PLAYER)) {
			uri = uri.replace(Global.XMTV_PLAYER, "");
		}

		// check if XMTVPlayer is installed
		if (!XMTVPlayer.isXMTVPlayerAvailable(this)) {
			String url = "market://details?id=com.xmtvplayer.watch.live.streams";
			String message = "To play this TV Channel you need to install XMTV Player, Press OK to install it from Play Store";
			String title = "Information";

			XMTVPlayer.XMTVInstall(this, title, message, url);

		} else {
			Bundle bnd = new Bundle();

			// add the URL of the media to play
			bnd.putString("path", uri);

			// add a title to be shown in the player
			bnd.putString("name", vidTitle);

			// enable hidden mode - to hide all Players elements from the user
			bnd.putBoolean("HiddenMode", true);

			// don't show a prompt to exit the Player
			bnd.putBoolean("NoExitPrompt", true);

			// don't show the buffer line in player
			bnd.putBoolean("HideBufferLine", true);

			// run the player
			Intent intent = new Intent();
			intent.setClassName("com.xmtvplayer.watch.live.streams","org.zeipel.videoplayer.XMTVPlayer");
			intent.putExtras(bnd);
			startActivity(intent);
			finish();
		}
	}
	
	private class GetURLFromWeb extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
        	DefaultHttpClient httpClient = new DefaultHttpClient();
        	try {
        		videourl = videourl.replace(Global.WEB_URL_WITH_REGEX, "");
        		String[] urlAndRegex = videourl.split("____");
	     	    HttpGet httpGet = new HttpGet(urlAndRegex[0]);
	     	    HttpResponse httpResponse = httpClient.execute(httpGet);
	     	    HttpEntity httpEntity = httpResponse.getEntity();
	     	    
	     	    String webHTML = "";
	     	    if (httpEntity != null) {
	     	    	InputStream inputStrem = httpEntity.getContent();
	     	    	BufferedReader buffReader = new BufferedReader(new InputStreamReader(inputStrem));
	     	    	String line = buffReader.readLine();
	     		    while (line != null) {
	     			    webHTML = webHTML + line + "\n";
	     			    line = buffReader.readLine();
	     		    }
	     	    }
	     	    webHTML = webHTML.replaceAll("\\\\" , "");
	     	    Pattern p = Pattern.compile(urlAndRegex[1]);
	     	    Matcher m = p.matcher(webHTML);
	     	    if (m.find()) { 
	     	    	videourl = m.group(1);
	     	    }
		    } catch (Exception ex5) {
		    	ex5.printStackTrace();
		    	videourl = "invalidUrl";
		    } finally {
		    	// Closes the connection, and with it the page's stream.
		    	httpClient.getConnectionManager().shutdown();
		    }
            return "";
        }
        
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            playVideo();
        }
 	}
}
