/*
 * Stand-in for the video ad SDK, which can't be had here: every ad request is answered with an ads
 * manager that has no ad, so the content plays at once.
 */
package com.google.ads.interactivemedia.v3.api;

/** No ad error ever happens here, since no ad is ever served. */
public interface AdErrorEvent {

	interface AdErrorListener {
		void onAdError(AdErrorEvent event);
	}
}
