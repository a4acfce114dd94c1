/*
 * Base of Robolectric tests that drive the app screen by screen against a local ShopServer. Before
 * each test the shared server is started if needed and reset, and the app's static activity list
 * is emptied. launch() resolves and starts the launcher activity, and the next() family builds
 * whichever activity the app queued through create, start and resume. The app's network results
 * are posted back to the main looper, so waitFor and settle pump that looper in 20 ms steps until
 * they are handled. startAtLogin and startLoggedIn chain these helpers with click, clickText and
 * type to reach the login and main screens.
 */
package cn.melvirio.simpleshopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import cn.melvirio.simpleshopping.activity.MainActivity;
import cn.melvirio.simpleshopping.application.BaseApplication;
import shopserver.ShopServer;

/**
 * Runs the app as Android does (the manifest's application, then activities by the intents the app sends)
 * against the shop server's replacement, started once per class loader on a free port of 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Credentials of the try account: startLoggedIn types them into the login screen, and
	 * subclasses compare server and preference state against them.
	 */
	protected static final String TRY_PHONE = "13800000000";
	protected static final String TRY_PASSWORD = "123456";
	/**
	 * Static so that every test in this class loader shares one server and one port; reset() gives
	 * each test fresh data.
	 */
	protected static ShopServer server;

	@Before
	public void startServer() throws Exception {
		// Only the first test starts the server and sets the system property; later tests reuse
		// both.
		if (server == null) {
			server = new ShopServer();
			server.start();
			// read by NetConstant.IP, which this class loader has not loaded yet
			System.setProperty("simpleshopping.server", server.base());
		}
		// Resets server data so that users, codes and versions changed by an earlier test don't
		// leak. list_activities is static and would otherwise still hold the activities of earlier
		// tests.
		server.reset();
		BaseApplication.list_activities.clear();
	}

	/** The launcher activity, found as Android finds it, started and resumed. */
	protected Activity launch() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Takes the first launcher match; if the package declares none, get(0) throws before
		// anything starts.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
		Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		// setClassName makes the intent explicit, as Android delivers it, so the activity sees the
		// same action and category; setup() runs create, start and resume.
		return Robolectric.buildActivity(cls, main.setClassName(info.activityInfo.packageName, info.activityInfo.name))
				.setup().get();
	}

	/** Starts the activity the app asked for last, as Android would, and answers it. */
	protected Activity next() throws Exception {
		// getNextStartedActivity removes the intent it returns, so each call builds a different
		// queued activity and no intent is started twice.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no activity was started", intent);
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * A later run of the app (the welcome pages already seen) from its start: splash, login with the try account,
	 * then the main screen, which is answered.
	 */
	protected MainActivity startLoggedIn() throws Exception {
		final Activity login = startAtLogin();
		type(login, R.id.et_telnumber, TRY_PHONE);
		type(login, R.id.et_pwd, TRY_PASSWORD);
		clickText(login, "登录");
		// Login completes only after the server answers; the login screen finishing marks that it
		// has queued the main screen.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return login.isFinishing();
			}
		});
		MainActivity main = (MainActivity) next();
		// Gives the main screen about a second for the requests it sends on start, such as the
		// version check.
		settle();
		return main;
	}

	/** Starts the activity the app asked for last, which must be of this class. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T next(Class<T> cls) throws Exception {
		// Peeks without removing the intent, so after the class check next() takes the same
		// intent.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		assertNotNull("no activity was started", intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return (T) next();
	}

	/** Starts the activity the app asked for last and answers its controller, to move it through its life. */
	protected ActivityController<? extends Activity> nextController() throws Exception {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no activity was started", intent);
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup();
	}

	protected void waitFinishing(final Activity activity) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.isFinishing();
			}
		});
	}

	/** The popup window the app showed last, which must be showing. */
	protected static View popup() {
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull("no popup", pop);
		assertTrue("popup not showing", pop.isShowing());
		return pop.getContentView();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** A later run of the app (the welcome pages already seen, no phone stored): splash, then the login screen. */
	protected Activity startAtLogin() throws Exception {
		// Committed synchronously before launching, so the splash sees the mark and skips the
		// welcome pages.
		RuntimeEnvironment.getApplication().getSharedPreferences("hahahaha", Context.MODE_PRIVATE).edit()
				.putString("first", "111").commit();
		// The splash finishes itself after queuing the login screen, and next() then builds that
		// queued screen.
		waitFinishing(launch());
		return next();
	}

	/** Runs the main looper and lets the server answer until the condition holds (10 s at most). */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		// Deadline 10000 ms from now. The condition is tested after every pump, so a condition
		// that already holds returns at once.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			// Fails the test only after a pump and a false check past the deadline, so at least
			// one check always runs.
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Runs the main looper for a second while the server answers. */
	protected void settle() throws Exception {
		// 50 rounds of 20 ms sleep, about one second, to let requests with no visible end marker
		// arrive.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Waits until a toast with this text has shown. */
	protected void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.showedToast(text);
			}
		});
	}

	protected static void click(Activity activity, int id) {
		View v = activity.findViewById(id);
		assertNotNull("no view " + id, v);
		// performClick answers false when the view has no click listener, so a dead button fails
		// here.
		assertTrue(v.performClick());
	}

	/** Clicks the shown clickable view whose text is this (a button or label the code reaches by android:onClick). */
	protected static void clickText(Activity activity, String text) {
		View v = findText(activity.getWindow().getDecorView(), text);
		assertNotNull("no view with text " + text, v);
		assertTrue(v.performClick());
	}

	protected static View findText(View v, String text) {
		// isShown and isClickable skip hidden copies and plain labels carrying the same text. The
		// search is depth-first in child order and answers the first match.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown() && v.isClickable()) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = findText(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Sets the text directly, without key events. The view must exist and be a TextView, or the
	 * call throws.
	 */
	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}
}
