/*
 * Stand-in for the video ad SDK, which can't be had here: every ad request is answered with an ads
 * manager that has no ad, so the content plays at once.
 */
package com.google.ads.interactivemedia.v3.api;

public final class AdsManagerLoadedEvent {

	private final AdsManager adsManager;

	AdsManagerLoadedEvent(AdsManager adsManager) {
		this.adsManager = adsManager;
	}

	public AdsManager getAdsManager() {
		return adsManager;
	}
}
