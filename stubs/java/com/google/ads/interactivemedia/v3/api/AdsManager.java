/*
 * Stand-in for the video ad SDK, which can't be had here: every ad request is answered with an ads
 * manager that has no ad, so the content plays at once.
 */
package com.google.ads.interactivemedia.v3.api;

import java.util.ArrayList;
import java.util.List;

/** An ads manager with no ad: it loads at once, and starting it hands straight back to the content. */
public final class AdsManager {

	private final List<AdEvent.AdEventListener> listeners = new ArrayList<AdEvent.AdEventListener>();

	public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
	}

	public void addAdEventListener(AdEvent.AdEventListener listener) {
		listeners.add(listener);
	}

	public void init() {
		send(AdEvent.AdEventType.LOADED);
	}

	public void start() {
		send(AdEvent.AdEventType.CONTENT_RESUME_REQUESTED);
		send(AdEvent.AdEventType.ALL_ADS_COMPLETED);
	}

	public void destroy() {
		listeners.clear();
	}

	private void send(AdEvent.AdEventType type) {
		AdEvent event = new AdEvent(type);
		for (AdEvent.AdEventListener listener : new ArrayList<AdEvent.AdEventListener>(listeners))
			listener.onAdEvent(event);
	}
}
