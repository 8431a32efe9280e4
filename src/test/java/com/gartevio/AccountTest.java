/*
 * Robolectric tests for the login that leads to comments and for the comments screen: paging the
 * list, sending a comment, and a send that is refused. The helpers fill the login form, open
 * ReadComments with a logged-in user's extras, and read one field of the i-th comment row.
 * Host.open and SectionsTest.click settle the main looper before returning, so each assertion sees
 * the state after loading has finished.
 */
package com.gartevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Fills both fields and taps enter; because click settles, any toast or finish has already
	 * happened on return.
	 */
	static Activity logIn(Activity form, String user, String pass) {
		((EditText) form.findViewById(R.id.user)).setText(user);
		((EditText) form.findViewById(R.id.pass)).setText(pass);
		return SectionsTest.click(form, R.id.enter);
	}

	/**
	 * Builds the extras that ReadComments reads for a logged-in user; the test below passes a null
	 * email to get a refused send.
	 */
	static Activity comments(String articleID, String email) {
		Intent intent = new Intent().putExtra("id", "2").putExtra("first", "Omar").putExtra("last", "Nasser")
				.putExtra("email", email).putExtra("articleID", articleID);
		return Host.open(ReadComments.class, intent);
	}

	static String comment(Activity screen, int i, int id) {
		LinearLayout list = screen.findViewById(R.id.commentslinear);
		return ((TextView) list.getChildAt(i).findViewById(id)).getText().toString();
	}

	@Test
	public void commentsGoThroughTheLogin() {
		// Tapping comments with no stored login must lead to LoginForm and carry the article's ID
		// along.
		Activity loadPref = SectionsTest.follow(ArticleTest.article("1"), R.id.commentsbtn);
		Intent next = shadowOf(loadPref).getNextStartedActivity();
		assertEquals(LoginForm.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("articleID"));

		// An empty password shows no toast, while a wrong one shows the sorry toast and leaves the
		// form open.
		Activity form = logIn(Host.open(LoginForm.class, next), "sara", "");
		assertEquals(0, ShadowToast.shownToastCount());
		logIn(form, "sara", "wrong");
		assertEquals(form.getString(R.string.sorry), ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());

		logIn(form, "sara", "secret1");
		assertTrue(form.isFinishing());
		Activity comments = Host.open(ReadComments.class, shadowOf(form).getNextStartedActivity());
		assertEquals("Sara Khoury", ArticleTest.text(comments, R.id.username));
		// Reopening the form with the same intent after a good login shows the stored user and
		// password already filled in.
		form = Host.open(LoginForm.class, next);
		assertEquals("sara", ArticleTest.text(form, R.id.user));
		assertEquals("secret1", ArticleTest.text(form, R.id.pass));
	}

	@Test
	public void commentsComeTenAtATimeWithTheirDates() {
		Activity screen = comments("1", "omar@example.com");
		LinearLayout list = screen.findViewById(R.id.commentslinear);
		assertEquals(10, list.getChildCount());
		assertEquals("16-12-2026", comment(screen, 0, R.id.date));
		((GartevioScrollView) screen.findViewById(R.id.comments)).scrollTo(0, 100000);
		// Scrolling to the bottom loads the next page: 10 rows plus a short page of 3 gives the 13
		// checked, with the last row the oldest date.
		Host.settle();
		assertEquals(13, list.getChildCount());
		assertEquals("05-09-2026", comment(screen, 12, R.id.date));

		// Submitting an empty box sends nothing, so the box stays shown and the sending indicator
		// stays hidden.
		SectionsTest.click(screen, R.id.submit);
		assertEquals(View.GONE, screen.findViewById(R.id.sending).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.commentbox).getVisibility());
	}

	@Test
	public void aCommentIsSentWithTheUserAndListed() {
		Activity screen = comments("2", "omar@example.com");
		((EditText) screen.findViewById(R.id.usercomment)).setText("Nice one");
		SectionsTest.click(screen, R.id.submit);
		assertEquals(screen.getString(R.string.oursel), ArticleTest.text(screen, R.id.sendingstatus));
		// The recorded post is one tab-separated line: the action, the two IDs, the full name, the
		// email and the text.
		assertTrue(Host.recorded().contains("comment\t2\t2\tOmar Nasser\tomar@example.com\tNice one"));
		// A newly opened comments screen for the same article lists the new comment first.
		assertTrue(comment(comments("2", "omar@example.com"), 0, R.id.comment).startsWith("Nice one"));

		// With no email the send is refused: the sorry toast shows, the box returns, and the
		// sending indicator hides.
		screen = comments("2", null);
		((EditText) screen.findViewById(R.id.usercomment)).setText("Refused");
		SectionsTest.click(screen, R.id.submit);
		assertEquals(screen.getString(R.string.sorrycomment), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.commentbox).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.sending).getVisibility());
	}
}
