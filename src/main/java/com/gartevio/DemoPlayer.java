/*
 * Stacks one TrackingVideoView under an empty FrameLayout that ad views can be added to, both
 * filling this layout, and plays both content and ads through that single video view. pauseContent
 * stores the playback position before pausing, and resumeContent seeks back to it before starting,
 * so content resumes where it stopped even after the same view has played an ad. The ad pause and
 * resume calls skip that position step.
 */
package com.gartevio;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.ads.interactivemedia.v3.api.VideoAdPlayer;

/**
 * OpenVideo's player: a TrackingVideoView for the content and the ads, with a layer above it that
 * the ads draw in.
 */
public class DemoPlayer extends FrameLayout implements VideoAdPlayer {

	private TrackingVideoView video;
	private FrameLayout uiContainer;
	/**
	 * Set by playContent; none of the methods here clears it.
	 */
	private boolean contentPlaying = false;
	private int savedPosition = 0;

	public DemoPlayer(Context context) {
		super(context);
		video = new TrackingVideoView(context);
		addView(video, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		uiContainer = new FrameLayout(context);
		// Added after the video view, so this container is drawn above it.
		addView(uiContainer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setCompletionCallback(TrackingVideoView.CompleteCallback callback) {
		video.setCompleteCallback(callback);
	}

	public void playContent(String url) {
		contentPlaying = true;
		video.setVideoPath(url);
		video.start();
	}

	public void pauseContent() {
		savePosition();
		video.pause();
	}

	public void resumeContent() {
		restorePosition();
		video.start();
	}

	public void pauseAd() {
		video.pause();
	}

	public void resumeAd() {
		video.start();
	}

	public void savePosition() {
		savedPosition = video.getCurrentPosition();
	}

	public void restorePosition() {
		video.seekTo(savedPosition);
	}

	public boolean isContentPlaying() {
		return contentPlaying;
	}

	public ViewGroup getUiContainer() {
		return uiContainer;
	}
}
