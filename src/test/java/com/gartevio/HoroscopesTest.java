/*
 * Tests of the Horoscopes screen. The default sign, Aries, shows its date range and daily text.
 * Choosing another sign in the spinner, or switching to the monthly or men tab, replaces the title
 * line and the text. Host.failNext makes only the next reply for the path fail, so the tests can
 * check that a failed fetch leaves the text empty rather than crashing or keeping the previous
 * reading.
 */
package com.gartevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HoroscopesTest {

	@Test
	public void signsAndTabsShowTheirTexts() {
		Activity screen = Host.open(Horoscopes.class, new Intent());
		assertEquals("Sign Aries", ArticleTest.text(screen, R.id.sign_title));
		assertEquals("March 21 - April 19", ArticleTest.text(screen, R.id.sign_title2));
		assertTrue(ArticleTest.text(screen, R.id.sign_desc).startsWith("Aries, a busy day starts early.\nMoney comes in late."));

		((Spinner) screen.findViewById(R.id.signs)).setSelection(2);
		// Spinner index 2 is Gemini; settling lets the selection callback and its fetch finish.
		Host.settle();
		assertEquals("Sign Gemini", ArticleTest.text(screen, R.id.sign_title));
		assertTrue(ArticleTest.text(screen, R.id.sign_desc).startsWith("Gemini, talk less and listen more."));

		// The monthly tab replaces the date range with a publication line, and the men tab empties
		// that line.
		SectionsTest.click(screen, R.id.monthly);
		assertEquals("Published on 01/12/2026", ArticleTest.text(screen, R.id.sign_title2));
		assertTrue(ArticleTest.text(screen, R.id.sign_desc).startsWith("Gemini, this month is full of news."));

		SectionsTest.click(screen, R.id.men);
		assertEquals("", ArticleTest.text(screen, R.id.sign_title2));
		assertTrue(ArticleTest.text(screen, R.id.sign_desc).startsWith("The Gemini man"));
	}

	@Test
	public void aFetchThatFailsShowsNoReadingRatherThanCrashingOrTheLastOne() {
		Host.failNext("/Horoscope.aspx");
		Activity screen = Host.open(Horoscopes.class, new Intent());
		assertEquals("", ArticleTest.text(screen, R.id.sign_desc));
		((Spinner) screen.findViewById(R.id.signs)).setSelection(2);
		Host.settle();
		assertTrue(ArticleTest.text(screen, R.id.sign_desc).startsWith("Gemini"));
		Host.failNext("/Horoscope.aspx");
		((Spinner) screen.findViewById(R.id.signs)).setSelection(3);
		Host.settle();
		assertEquals("", ArticleTest.text(screen, R.id.sign_desc));
	}
}
