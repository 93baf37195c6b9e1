// Plain stand-in for the Vitamio player (not rebuilt here): an android.widget.VideoView that keeps
// the listeners it is given and, on the main looper, reports a URI with a scheme as prepared and
// one without (like "invalidUrl") as an error. It decodes nothing.
package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import io.vov.vitamio.MediaPlayer;

import java.util.Map;

public class VideoView extends android.widget.VideoView {
	private MediaPlayer.OnPreparedListener preparedListener;
	private MediaPlayer.OnErrorListener errorListener;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		preparedListener = listener;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
		errorListener = listener;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
	}

	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
	}

	public void setBufferSize(int bufferSize) {
	}

	public void setVideoQuality(int quality) {
	}

	public void setVideoLayout(int layout, float aspectRatio) {
	}

	public boolean isBuffering() {
		return false;
	}

	@Override
	public void setVideoURI(Uri uri) {
		setVideoURI(uri, null);
	}

	@Override
	public void setVideoURI(final Uri uri, Map<String, String> options) {
		super.setVideoURI(uri);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (uri.getScheme() != null) {
					if (preparedListener != null) {
						preparedListener.onPrepared(null);
					}
				} else if (errorListener != null) {
					errorListener.onError(null, 1, 0);
				}
			}
		});
	}
}
