package com.gartevio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.ContentHandler;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.net.URLConnection;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * The host's part around the app under Robolectric, for the tests and the start: Android's content
 * handling, and waiting for a screen's downloads.
 */
final class Host {

	static {
		// On Android, URL.getContent() gives the body's stream whatever its type; the JDK would
		// decode a picture into an ImageProducer instead.
		try {
			URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
				public Object getContent(URLConnection connection) throws IOException {
					return connection.getInputStream();
				}
			});
		} catch (Error alreadySet) {
		}
	}

	/** Opens the manifest's launcher activity, as a tap on the app's icon would. */
	static Activity launch() {
		return open(RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
	}

	/** Opens the screen that the intent names. */
	static Activity open(Intent intent) {
		try {
			return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Opens a screen as Android would and waits until it has loaded. */
	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// A gallery's auto-scroll that falls due while the setup idles the looper flings on a clock
		// that nothing moves, and never ends. So nothing is left due, and the setup's frames wait
		// for settle's clock instead of moving it themselves.
		settle();
		ShadowChoreographer.setPaused(true);
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		ShadowChoreographer.setPaused(false);
		settle();
		return activity;
	}

	/**
	 * Runs the main looper, with its clock keeping pace, until no AsyncTask is left and nothing more
	 * is due, not even what the clock's last step made due. Tasks run one at a time, since a view
	 * that animates posts itself again until its time has passed.
	 */
	static void settle() {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long end = System.currentTimeMillis() + 30000;
		for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end; ) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			// The clock moves before the due tasks run, so that none is left due on return.
			ShadowSystemClock.advanceBy(Duration.ofMillis(20));
			for (int i = 0; i < 100 && !looper.isIdle(); i++)
				looper.runOneTask();
			boolean idle = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && looper.isIdle();
			quiet = idle ? quiet + 1 : 0;
		}
	}

	/** Settles the screen until the condition holds, for work that runs on other threads. */
	static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		do
			settle();
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end);
	}

	/** What the stand-in for the magazine's servers has recorded, one line a post. */
	static String recorded() {
		return stub("state");
	}

	/** Makes the stand-in server's next reply for the path fail, as a network fault would. */
	static void failNext(String path) {
		stub("fail?path=" + path);
	}

	/** The stand-in server's answer to one of its own requests, /stub/REQUEST. */
	private static String stub(String request) {
		try (InputStream in = new URL("http://push.magazine.example/stub/" + request).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** What the screen shows: its texts and, in brackets, its buttons, one line each. */
	static String screen(Activity activity) {
		StringBuilder out = new StringBuilder(activity.getClass().getSimpleName() + "\n");
		describe(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void describe(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.append(((TextView) view).getText()).append('\n');
		if (view instanceof ImageButton && view.getId() != View.NO_ID)
			out.append('[').append(view.getResources().getResourceEntryName(view.getId())).append("]\n");
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				describe(((ViewGroup) view).getChildAt(i), out);
	}
}
