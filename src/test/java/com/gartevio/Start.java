package com.gartevio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: does the host's part, launching the manifest's launcher activity, and prints what
 * the screen shows once it has loaded. README gives its command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		System.out.println(Host.screen(Host.launch()));
	}
}
