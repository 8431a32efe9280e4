/*
 * Stand-in for the video ad SDK, which can't be had here: every ad request is answered with an ads
 * manager that has no ad, so the content plays at once.
 */
package com.google.ads.interactivemedia.v3.api;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class AdsLoader {

	public interface AdsLoadedListener {
		void onAdsManagerLoaded(AdsManagerLoadedEvent event);
	}

	private final List<AdsLoadedListener> loadedListeners = new ArrayList<AdsLoadedListener>();

	public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
	}

	public void addAdsLoadedListener(AdsLoadedListener listener) {
		loadedListeners.add(listener);
	}

	/** Answers every request with an ads manager that has no ad. */
	public void requestAds(AdsRequest request) {
		Log.d("AdsLoader", "no ad for " + request.adTagUrl);
		AdsManagerLoadedEvent event = new AdsManagerLoadedEvent(new AdsManager());
		for (AdsLoadedListener listener : loadedListeners)
			listener.onAdsManagerLoaded(event);
	}

	public void contentComplete() {
		Log.d("AdsLoader", "content complete");
	}
}
