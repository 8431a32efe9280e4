/*
 * Stand-in for the ad network's banner sizes, which can't be had here.
 */
package com.google.android.gms.ads;

public final class AdSize {

	public static final AdSize BANNER = new AdSize();
}
