/*
 * Tests of ReadArticle and ViewImage. They check how articles open from the home list and the
 * gallery, and which text, main picture, thumbnails and writer button an article shows. They also
 * cover sharing and paging through pictures. article opens ReadArticle the way the home screen
 * does. text reads a TextView, size gives a picture's intrinsic WIDTHxHEIGHT, and shared pulls the
 * shared text out of the chooser that was started last.
 */
package com.gartevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

	/**
	 * Passes menu "home" with the article's ID, as the home screen does.
	 */
	static Activity article(String id) {
		Intent read = new Intent().putExtra("menu", "home").putExtra("articleID", id);
		return Host.open(ReadArticle.class, read);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * For example 640x360 for a landscape picture and 480x640 for a portrait one, which shows
	 * which file was chosen.
	 */
	static String size(Drawable picture) {
		return picture.getIntrinsicWidth() + "x" + picture.getIntrinsicHeight();
	}

	/**
	 * Must be called right after the share tap, because it takes the next started activity and
	 * asserts that it is a chooser before unwrapping the inner intent's EXTRA_TEXT.
	 */
	static String shared(Activity screen) {
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void rowsAndGalleryItemsOpenTheirArticles() {
		Activity home = Host.launch();
		((LinearLayout) home.findViewById(R.id.articles_list)).getChildAt(1).performClick();
		// Row 1 of the home list opens article 10; the gallery's item 2 then opens article 3 and
		// passes the home menu on.
		Intent read = shadowOf(home).getNextStartedActivity();
		assertEquals("10", read.getStringExtra("articleID"));
		assertEquals("Interesting story 1", text(Host.open(ReadArticle.class, read), R.id.title));

		GartevioGallery gallery = home.findViewById(R.id.mainvisual);
		gallery.performItemClick(null, 2, 0);
		read = shadowOf(home).getNextStartedActivity();
		assertEquals("3", read.getStringExtra("articleID"));
		assertEquals("home", read.getStringExtra("menu"));
	}

	@Test
	public void anArticleShowsItsTextFirstLandscapePictureThumbsAndWriter() {
		Activity screen = article("1");
		assertEquals("Pictures from the autumn shows", text(screen, R.id.title));
		assertTrue(text(screen, R.id.txt).startsWith("The autumn shows opened on Monday.\nTwelve designers took part...\n"));
		// Article 1 shows its landscape picture, 640x360, and four thumbnails; article 3 has only
		// a portrait picture, 480x640, and no thumbnails, and it hides both the onqori view and
		// the follow button.
		assertEquals("640x360", size(((ImageView) screen.findViewById(R.id.main_visual)).getDrawable()));
		assertEquals(4, ((LinearLayout) screen.findViewById(R.id.thumbs)).getChildCount());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.follow_btn).getVisibility());
		assertTrue(text(screen, R.id.follow_btn).contains("Layla Haddad"));

		screen = article("3");
		assertEquals("480x640", size(((ImageView) screen.findViewById(R.id.main_visual)).getDrawable()));
		assertEquals(0, ((LinearLayout) screen.findViewById(R.id.thumbs)).getChildCount());
		assertEquals(View.GONE, screen.findViewById(R.id.onqori).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.follow_btn).getVisibility());
	}

	@Test
	public void anArticleWithNoPicturesShowsItsText() {
		Activity screen = article("5");
		assertEquals("A letter from the editor", text(screen, R.id.title));
		assertTrue(text(screen, R.id.txt).startsWith("This week has no pictures.\nOnly words."));
	}

	@Test
	public void aQuestionKeepsItsMarkAndBreaksTheLine() {
		// The question mark must be kept, with a line break placed after it.
		assertTrue(text(article("2"), R.id.txt).startsWith("Is breakfast the meal that matters most?\nDoctors do not all agree.\n"));
	}

	@Test
	public void shareOffersTheArticlesLink() {
		Activity screen = article("1");
		screen.findViewById(R.id.sharebtn).performClick();
		assertEquals("http://www.magazine.example/readArt.aspx?Id=1", shared(screen));
	}

	@Test
	public void aThumbnailOpensThePicturesFromThatOne() {
		Activity screen = article("1");
		((LinearLayout) screen.findViewById(R.id.thumbs)).getChildAt(2).performClick();
		// Thumb 2 passes imgNum 2; ViewImage then holds all four pictures in the order it builds
		// from that number, checked by the first two URLs.
		Intent view = shadowOf(screen).getNextStartedActivity();
		assertEquals("2", view.getStringExtra("imgNum"));
		Activity pictures = Host.open(ViewImage.class, view);
		GartevioGallery2 gallery = pictures.findViewById(R.id.gal);
		assertEquals(4, gallery.getAdapter().getCount());
		assertTrue(((ViewImage) pictures).imgs.get(0).contains("/a1-3/"));
		assertTrue(((ViewImage) pictures).imgs.get(1).contains("/a1-1/"));
		assertEquals("640x400", size(((ImageView) gallery.getSelectedView().findViewById(R.id.img)).getDrawable()));
		// A fling with negative x velocity moves to the next item; after settling, item 1 shows
		// the portrait picture, and its share button shares that picture's URL.
		gallery.onFling(null, null, -1000, 0);
		Host.settle();
		assertEquals(1, gallery.getSelectedItemPosition());
		assertEquals("480x640", size(((ImageView) gallery.getSelectedView().findViewById(R.id.img)).getDrawable()));
		gallery.getSelectedView().findViewById(R.id.shareBtn).performClick();
		assertEquals(((ViewImage) pictures).imgs.get(1), shared(pictures));
	}
}
