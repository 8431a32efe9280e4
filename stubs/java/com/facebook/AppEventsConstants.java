/*
 * Stand-in for Facebook's app event names (analytics), which can't be had here.
 */
package com.facebook;

public class AppEventsConstants {
	public static final String EVENT_NAME_VIEWED_CONTENT = "fb_mobile_content_view";
}
