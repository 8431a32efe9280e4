/*
 * Tests of the article list screens. They cover the feed sections and their tabs, switching sub
 * tabs, and loading pages when the list is scrolled to the bottom. They also cover a feed that
 * fails, a gallery picture that is fetched again after a failure, and the gallery's timed advance.
 * The helpers read row titles, count rows, tap and settle, or tap and open whatever activity the
 * tap started. Every step goes through Host so downloads and posted tasks finish before each
 * assertion.
 */
package com.gartevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SectionsTest {

	static String row(Activity screen, int i) {
		LinearLayout list = screen.findViewById(R.id.articles_list);
		return ((TextView) list.getChildAt(i).findViewById(R.id.title1)).getText().toString();
	}

	static int rows(Activity screen) {
		return ((LinearLayout) screen.findViewById(R.id.articles_list)).getChildCount();
	}

	/**
	 * Settles after the tap so the work it started is done on return, and returns the same screen
	 * so calls can be chained.
	 */
	static Activity click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		Host.settle();
		return screen;
	}

	/**
	 * The tap must start an activity, which is then opened and loaded.
	 */
	static Activity follow(Activity screen, int id) {
		screen.findViewById(id).performClick();
		return Host.open(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void feedSectionsOpenWithTheirOwnFeedAndTabs() {
		Activity home = Host.launch();
		// Each feed section opens with its own first story and hides some sub tabs: Celebs hides
		// Advices, Beauty hides Interviews, and Romance hides LatestNews and Interviews but shows
		// Advices.
		Activity celebs = follow(home, R.id.Celebs);
		assertEquals("Celebrity story 1", row(celebs, 0));
		assertEquals(View.GONE, celebs.findViewById(R.id.Advices).getVisibility());
		assertEquals("Fashion story 1", row(follow(celebs, R.id.Fashion), 0));
		Activity beauty = follow(celebs, R.id.Beauty);
		assertEquals("Beauty story 1", row(beauty, 0));
		assertEquals(View.GONE, beauty.findViewById(R.id.Interviews).getVisibility());
		Activity romance = follow(beauty, R.id.Romance);
		assertEquals("Romance story 1", row(romance, 0));
		assertEquals(View.GONE, romance.findViewById(R.id.LatestNews).getVisibility());
		assertEquals(View.GONE, romance.findViewById(R.id.Interviews).getVisibility());
		assertEquals(View.VISIBLE, romance.findViewById(R.id.Advices).getVisibility());
	}

	@Test
	public void subTabsSwapTheList() {
		Activity home = click(Host.launch(), R.id.LatestNews);
		assertEquals(4, rows(home));
		assertEquals("News of the day 1", row(home, 0));
		LinearLayout list = home.findViewById(R.id.articles_list);
		// Row 3's picture has already loaded by the time click's settle returns.
		assertNotNull(((ImageView) list.getChildAt(3).findViewById(R.id.pic1)).getDrawable());
		click(home, R.id.Advices);
		assertEquals(3, rows(home));
		assertEquals("Advice 1: take care of yourself", row(home, 0));
	}

	@Test
	public void scrollingToTheBottomAppendsThePagesUntilTheEnd() {
		Activity home = Host.launch();
		GartevioScrollView scroll = home.findViewById(R.id.scrollv);
		// The first page has 10 rows; each scroll to the bottom adds the next page, giving 20,
		// then 23 from a short last page, and a third scroll adds nothing.
		int[] expected = { 20, 23, 23 };
		for (int count : expected) {
			scroll.scrollTo(0, 100000);
			Host.settle();
			assertEquals(count, rows(home));
		}
		assertEquals("Interesting story 22", row(home, 22));
		// The scroll past the end adds no rows, and the tabs still switch.
		click(home, R.id.LatestNews);
		assertEquals(4, rows(home));
	}

	@Test
	public void aSectionWhoseFeedFailedStillTakesTabClicks() {
		// With the section's feed failed, a tab tap must still act instead of showing the wait
		// toast.
		Host.failNext("/ladyfozaza.aspx");
		Activity screen = click(Host.open(LadyFozaza.class, new Intent()), R.id.btn3);
		assertNotEquals(screen.getString(R.string.wait), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aGalleryVisualThatFailedIsFetchedAgainForItsOwnItem() {
		Host.failNext("/pic/a2-1/640x360.png");
		GartevioGallery gallery = Host.launch().findViewById(R.id.mainvisual);
		// Item 2 is built while item 1 has no visual, as when the reader scrolls past it.
		String[] expected = { "640x360", "640x360", "480x640", "640x360" };
		// expected is indexed by position, not by build order: position 0 is the portrait 480x640
		// and the others are 640x360, so the item whose first fetch failed must still end up with
		// its own picture.
		for (int position : new int[] { 2, 1, 0, 3 }) {
			View item = gallery.getAdapter().getView(position, null, gallery);
			Host.settle();
			assertEquals(expected[position], ArticleTest.size(((ImageView) item.findViewById(R.id.main_visual)).getDrawable()));
		}
	}

	@Test
	public void theGalleryAdvancesEveryFiveSecondsWhateverTheFlingsAndStopsWhenItsScreenGoes() {
		GartevioGallery gallery = Host.launch().findViewById(R.id.mainvisual);
		// Three flings are made and settled before the timing starts, so the timed advance must
		// not depend on them.
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 50, 0);
		MotionEvent up = MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 300, 50, 0);
		for (int i = 0; i < 3; i++) {
			gallery.onFling(down, up, 1000, 0);
			Host.settle();
		}
		// Four seconds after this point the gallery is still on item 0; by twelve seconds it has
		// advanced twice, to item 2, which fits a step every five seconds.
		long start = SystemClock.uptimeMillis();
		while (SystemClock.uptimeMillis() - start < 4000)
			Host.settle();
		assertEquals(0, gallery.getSelectedItemPosition());
		while (SystemClock.uptimeMillis() - start < 12000)
			Host.settle();
		assertEquals(2, gallery.getSelectedItemPosition());

		((ViewGroup) gallery.getParent()).removeView(gallery);
		// Once the gallery is removed, no task stays scheduled on the main looper, so its timer
		// stops along with the view.
		Host.settle();
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	@Test
	public void sectionScreensShowTheirFeedSwapTheirListsAndOpenArticles() {
		// Each row gives the screen, its first row's title, a tab's ID, that tab's first title,
		// the menu button's ID on the opened article, and the highlighted drawable that button
		// must be created from.
		Object[][] screens = {
			{ JoeBarza.class, "Cooking story 1", R.id.btn3, "Kitchen advice 1", R.id.JoeBarza, R.drawable.joebarza_hi },
			{ Tech.class, "Technology news 1", R.id.btn3, "Technology album 1", R.id.Tech, R.drawable.tech_hi },
			{ LadyFozaza.class, "Lady fozaza story 1", R.id.btn3, "Lady fozaza album 1", R.id.LadyFozaza, R.drawable.fozaza_hi },
			{ MotherChild.class, "Mother and child story 1", R.id.btn2, "Mother and child news 1", R.id.MotherChild, R.drawable.motherchild_hi },
			{ Zawaj.class, "Bridal advice 1", R.id.btn2, "Bridal interview 1", R.id.Zawaj, R.drawable.zawaj_hi },
		};
		for (Object[] s : screens) {
			Activity screen = Host.open(((Class<?>) s[0]).asSubclass(Activity.class), new Intent());
			assertEquals(s[1], row(screen, 0));
			click(screen, (Integer) s[2]);
			assertEquals(s[3], row(screen, 0));
			LinearLayout list = screen.findViewById(R.id.articles_list);
			list.getChildAt(0).performClick();
			Intent read = shadowOf(screen).getNextStartedActivity();
			assertEquals(ReadArticle.class.getName(), read.getComponent().getClassName());
			Activity article = Host.open(ReadArticle.class, read);
			// The article opened from the tab's first row shows that row's title.
			assertEquals(s[3], ((TextView) article.findViewById(R.id.title)).getText().toString());
			ImageButton menu = article.findViewById((Integer) s[4]);
			assertEquals(s[5], shadowOf(menu.getDrawable()).getCreatedFromResId());
		}
	}
}
