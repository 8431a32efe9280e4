/*
 * Registers itself as its own completion listener in the constructor and forwards each completion
 * to whichever CompleteCallback was set last, doing nothing while none is set.
 */
package com.gartevio;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.VideoView;

/**
 * A VideoView that tells its CompleteCallback when the video ends.
 */
public class TrackingVideoView extends VideoView implements MediaPlayer.OnCompletionListener {

	public interface CompleteCallback {
		void onComplete();
	}

	private CompleteCallback completeCallback;

	public TrackingVideoView(Context context) {
		super(context);
		// Without this registration onCompletion would never be called.
		setOnCompletionListener(this);
	}

	public void setCompleteCallback(CompleteCallback completeCallback) {
		this.completeCallback = completeCallback;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (completeCallback != null)
			completeCallback.onComplete();
	}
}
