/*
 * Tests of the launcher screen. It must be Gartevio and show every top menu button and sub tab.
 * Its gallery must hold four items headed by the first article, and its list must show ten rows,
 * each with a picture. The scroll view must be laid out and the first row placed inside the
 * window. A menu button must open its screen and finish the home screen.
 */
package com.gartevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * The top menu's button IDs, all of which must be visible on the home screen.
	 */
	static final int[] MENU = { R.id.home, R.id.Celebs, R.id.Fashion, R.id.Beauty, R.id.Romance, R.id.Horoscopes,
			R.id.Videos, R.id.JoeBarza, R.id.Tech, R.id.LadyFozaza, R.id.MotherChild, R.id.Zawaj };

	@Test
	public void launcherShowsMenuSubTabsGalleryAndFirstPage() {
		Activity home = Host.launch();
		assertEquals(Gartevio.class, home.getClass());
		for (int id : MENU)
			assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
		for (int id : new int[] { R.id.Interesting, R.id.LatestNews, R.id.LatestAlbums, R.id.Advices, R.id.Interviews })
			assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());

		GartevioGallery gallery = home.findViewById(R.id.mainvisual);
		assertEquals(4, gallery.getAdapter().getCount());
		assertEquals("Pictures from the autumn shows", ((TextView) gallery.getChildAt(0).findViewById(R.id.title)).getText().toString());

		LinearLayout list = home.findViewById(R.id.articles_list);
		assertEquals(10, list.getChildCount());
		assertEquals("Interesting story 1", ((TextView) list.getChildAt(1).findViewById(R.id.title1)).getText().toString());
		for (int i = 0; i < 10; i++)
			assertNotNull(((ImageView) list.getChildAt(i).findViewById(R.id.pic1)).getDrawable());

		// A positive height, and row 0 starting above the window's bottom, show that layout has
		// run and the list is on screen.
		assertTrue(home.findViewById(R.id.scrollv).getHeight() > 0);
		int[] row = new int[2];
		list.getChildAt(0).getLocationInWindow(row);
		assertTrue(row[1] < home.getWindow().getDecorView().getHeight());
	}

	@Test
	public void menuButtonsOpenTheirScreens() {
		Activity home = Host.launch();
		home.findViewById(R.id.Horoscopes).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(Horoscopes.class.getName(), next.getComponent().getClassName());
		// Opening another section finishes the home screen rather than stacking the new screen on
		// top of it.
		assertTrue(home.isFinishing());

		Activity horoscopes = Host.open(Horoscopes.class, next);
		horoscopes.findViewById(R.id.Videos).performClick();
		next = shadowOf(horoscopes).getNextStartedActivity();
		assertEquals(Videos.class.getName(), next.getComponent().getClassName());
		assertEquals(Videos.class, Host.open(Videos.class, next).getClass());
	}
}
