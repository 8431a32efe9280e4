/*
 * Tests of GCM push. The first launch registers the device, and later launches post the stored ID
 * again. Following a writer records the writer with that ID, and incoming messages become
 * notifications that open the right screen. deliver runs GCMIntentService for one intent the way
 * Android does. registered launches home, delivers the registration intent that the launch
 * started, and waits until the server's record shows the ID. notified delivers a message and waits
 * for a notification to appear. Work off the main thread is awaited through Host.await rather than
 * a single settle.
 */
package com.gartevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/** Hands the intent to the app's GCMIntentService, as Android starts it. */
	static void deliver(Intent intent) {
		// create, then startCommand with start ID 1, runs onStartCommand once, as Android does for
		// a single start.
		Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
	}

	static String registered() {
		Activity home = Host.launch();
		// Launching home must have started GCMIntentService for registration; delivering that
		// intent here is what completes it.
		Intent registration = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), registration.getComponent().getClassName());
		deliver(registration);
		String id = GCMRegistrar.getRegistrationId(home);
		// The register post is made off the main thread, so this settles repeatedly until the
		// record holds it.
		Host.await(() -> Host.recorded().contains("register\t" + id));
		return id;
	}

	static Notification notified(String articleID) {
		Intent message = new Intent(GCMBaseIntentService.ACTION_MESSAGE).putExtra("title", "News")
				.putExtra("message", "A new article").putExtra("articleID", articleID);
		deliver(message);
		ShadowNotificationManager notifications = shadowOf((NotificationManager)
				RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
		Host.await(() -> notifications.getAllNotifications().size() > 0);
		// The notification is read under ID 1.
		return notifications.getNotification(1);
	}

	@Test
	public void theFirstStartRegistersAndLaterStartsPostTheStoredId() {
		String id = registered();
		Host.launch();
		// Splitting on the register line gives three parts when the line occurs twice, once per
		// launch; the -1 limit keeps the trailing empty part when the record ends with that line.
		Host.await(() -> Host.recorded().split("register\t" + id + "\n", -1).length == 3);
		assertEquals(3, Host.recorded().split("register\t" + id + "\n", -1).length);
	}

	@Test
	public void followRecordsTheWriterWithTheDevicesId() {
		String id = registered();
		Activity home = Host.launch();
		((LinearLayout) home.findViewById(R.id.articles_list)).getChildAt(0).performClick();
		Activity article = Host.open(ReadArticle.class, shadowOf(home).getNextStartedActivity());
		SectionsTest.click(article, R.id.follow_btn);
		// The record holds the device ID and the writer's ID 7, tab separated; after the toast the
		// follow button is hidden.
		assertTrue(Host.recorded().contains("follow\t" + id + "\t7\n"));
		assertEquals(article.getString(R.string.isfollowing) + " Layla Haddad", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, article.findViewById(R.id.follow_btn).getVisibility());
	}

	@Test
	public void aMessageNotifiesAndOpensItsArticle() {
		// getSavedIntent gives the intent wrapped by the notification's PendingIntent, which must
		// name ReadFromNotification.
		Intent open = shadowOf(notified("1").contentIntent).getSavedIntent();
		assertEquals(ReadFromNotification.class.getName(), open.getComponent().getClassName());
		Activity article = Host.open(ReadFromNotification.class, open);
		assertEquals("Pictures from the autumn shows", ArticleTest.text(article, R.id.title));
		article.findViewById(R.id.sharebtn).performClick();
		assertEquals("http://www.magazine.example/readArt.aspx?Id=1", ArticleTest.shared(article));
		article.findViewById(R.id.commentsbtn).performClick();
		assertEquals(LoadPref.class.getName(), shadowOf(article).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void eachMessageOpensItsOwnArticleEvenOneWithNoPicturesOrGone() {
		// Two messages in a row: the second notification's intent must carry article 5, not the
		// first message's article 1.
		notified("1");
		Intent open = shadowOf(notified("5").contentIntent).getSavedIntent();
		assertEquals("5", open.getStringExtra("articleID"));
		assertEquals("A letter from the editor", ArticleTest.text(Host.open(ReadFromNotification.class, open), R.id.title));
		// An unknown article ID opens the screen with an empty title rather than failing.
		Activity gone = Host.open(ReadFromNotification.class, open.putExtra("articleID", "999"));
		assertEquals("", ArticleTest.text(gone, R.id.title));
	}

	@Test
	public void aMessageWithNoArticleOpensTheHomeScreen() {
		// An empty article ID sends the notification to the home activity, Gartevio.
		Intent open = shadowOf(notified("").contentIntent).getSavedIntent();
		assertEquals(Gartevio.class.getName(), open.getComponent().getClassName());
	}
}
