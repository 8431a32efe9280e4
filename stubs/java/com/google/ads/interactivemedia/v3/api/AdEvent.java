/*
 * Stand-in for the video ad SDK, which can't be had here: every ad request is answered with an ads
 * manager that has no ad, so the content plays at once.
 */
package com.google.ads.interactivemedia.v3.api;

public final class AdEvent {

	public enum AdEventType {
		LOADED, STARTED, PAUSED, RESUMED, COMPLETED, CONTENT_PAUSE_REQUESTED, CONTENT_RESUME_REQUESTED, ALL_ADS_COMPLETED
	}

	public interface AdEventListener {
		void onAdEvent(AdEvent event);
	}

	private final AdEventType type;

	AdEvent(AdEventType type) {
		this.type = type;
	}

	public AdEventType getType() {
		return type;
	}
}
