/*
 * Checks the video screens under Robolectric: the list screen's gallery, its rows paged in by
 * scrolling, its category menu, and the player opened from a row. Each test opens a screen with
 * Host.open and reads rows through SectionsTest, while the player test reads the log tags that the
 * ad and analytics classes under stubs write.
 */
package com.gartevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideosTest {

	@Test
	public void videosShowTheFeaturedAndPageThroughTheList() {
		Activity screen = Host.open(Videos.class, new Intent());
		assertEquals(7, ((GartevioGallery) screen.findViewById(R.id.mainvisual)).getAdapter().getCount());
		assertEquals("The five-minute make-up", SectionsTest.row(screen, 0));
		GartevioScrollView scroll = screen.findViewById(R.id.scrollv);
		// Each pass checks the count and then scrolls to the bottom, so the rows go 10, 20, then
		// 25 where the list ends. The second 25 shows that a further scroll adds nothing.
		for (int count : new int[] { 10, 20, 25, 25 }) {
			assertEquals(count, SectionsTest.rows(screen));
			scroll.scrollTo(0, 100000);
			Host.settle();
		}
		assertEquals("Mother and child video 2", SectionsTest.row(screen, 24));
	}

	@Test
	public void categoriesOpenTheirVideosAndLeadBackToAll() {
		Activity screen = Host.open(Videos.class, new Intent());
		SectionsTest.click(screen, R.id.ekhtari);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.categs).getVisibility());
		Activity beauty = SectionsTest.follow(screen, R.id.jamal);
		assertEquals("4", beauty.getIntent().getStringExtra("cat_id"));
		assertEquals(4, SectionsTest.rows(beauty));
		assertEquals("Beauty video 3", SectionsTest.row(beauty, 3));
		beauty.findViewById(R.id.akher_videos).performClick();
		Intent all = shadowOf(beauty).getNextStartedActivity();
		assertEquals(Videos.class.getName(), all.getComponent().getClassName());
		assertNull(all.getStringExtra("cat_id"));
	}

	@Test
	public void aVideoPlaysAfterItsAdRequestAndReportsItsEnd() {
		Activity videos = Host.open(Videos.class, new Intent());
		((LinearLayout) videos.findViewById(R.id.articles_list)).getChildAt(0).performClick();
		Intent play = shadowOf(videos).getNextStartedActivity();
		Activity player = Host.open(OpenVideo.class, play);
		// The AdsLoader stub logs each request's tag URL under its own tag, so a first entry
		// ending in the intent's PreRollTag shows the ad was asked for with that tag.
		assertTrue(ShadowLog.getLogsForTag("AdsLoader").get(0).msg.endsWith(play.getStringExtra("PreRollTag")));

		ViewGroup holder = player.findViewById(R.id.videoHolder);
		// The holder's first child is a DemoPlayer, and that player's first child is the
		// TrackingVideoView.
		ShadowVideoView video = shadowOf((TrackingVideoView) ((DemoPlayer) holder.getChildAt(0)).getChildAt(0));
		assertEquals(play.getStringExtra("videoUrl"), video.getVideoPath());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		// Calling the completion listener directly plays the part of the video ending. The
		// FlurryAgent stub logs each event under its own tag, which is where Video_Completed is
		// looked for.
		video.getOnCompletionListener().onCompletion(null);
		assertTrue(ShadowLog.getLogsForTag("FlurryAgent").stream().anyMatch(log -> log.msg.contains("Video_Completed")));

		player.findViewById(R.id.home).performClick();
		assertEquals("home", shadowOf(player).getNextStartedActivity().getStringExtra("menu"));
		assertTrue(player.isFinishing());
		// The first player is already finishing, so a second one is opened from the same intent to
		// check the back button.
		player = Host.open(OpenVideo.class, play);
		player.findViewById(R.id.back).performClick();
		assertTrue(player.isFinishing());
	}
}
