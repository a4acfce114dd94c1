/*
 * Drives the app from a cold launch through the welcome pages, login and main screen, and checks
 * that each new launch chooses its destination from what earlier runs stored. Every launch waits
 * for the splash activity to finish before taking the next started activity, so the hand-off is
 * complete before the destination is asserted. A refused login must leave the login screen open,
 * start nothing and store nothing; a good one writes the same user id to preferences, to
 * BaseApplication.sp and to BaseApplication.uid.
 */
package cn.melvirio.simpleshopping.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.activity.LoginActivity;
import cn.melvirio.simpleshopping.activity.MainActivity;
import cn.melvirio.simpleshopping.activity.WelcomeActivity;
import cn.melvirio.simpleshopping.application.BaseApplication;

public class StartLoginTest extends AccountTestBase {

	/** Job 1: the welcome pages on the first run only; later runs open login, or main once a phone is stored. */
	@Test
	public void welcomeOnceThenLoginOrMainByTheStoredPhone() throws Exception {
		Activity splash = launch();
		waitFinishing(splash);
		Activity welcome = next();
		assertTrue(welcome instanceof WelcomeActivity);
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.vp_welcome);
		// Each of the three welcome pages is clicked in turn; only after all three does the test
		// expect the login screen.
		for (int page = 0; page < 3; page++) {
			pager.getChildAt(page).performClick();
		}
		assertTrue(next() instanceof LoginActivity);

		// Second launch in the same test: the welcome pages are skipped, so state left by the
		// first launch is what routes it to login.
		splash = launch();
		waitFinishing(splash);
		Activity login = next();
		assertTrue(login instanceof LoginActivity);
		type(login, R.id.et_telnumber, TRY_PHONE);
		type(login, R.id.et_pwd, TRY_PASSWORD);
		clickText(login, "登录");
		waitStarted(MainActivity.class);

		// After the successful login, a third launch must go straight to main, with no login in
		// between.
		splash = launch();
		waitFinishing(splash);
		assertTrue(next() instanceof MainActivity);
	}

	/** Job 2 and its rule: a wrong password is refused on the login screen; the right one stores the user. */
	@Test
	public void wrongPasswordStaysOnLoginThenLoginStoresTheUser() throws Exception {
		Activity screen = startAtLogin();
		type(screen, R.id.et_telnumber, TRY_PHONE);
		type(screen, R.id.et_pwd, "654321");
		clickText(screen, "登录");
		waitForToast("用户名或密码错误");
		// Lets any queued work finish first, so that "nothing started" and an empty user_id are
		// checked after everything the refusal triggers has run.
		settle();
		assertFalse(screen.isFinishing());
		assertNothingStarted();
		assertEquals("", pref("user_id"));

		// The phone field still holds its earlier text, so only the password is typed again before
		// retrying.
		type(screen, R.id.et_pwd, TRY_PASSWORD);
		clickText(screen, "登录");
		waitFinishing(screen);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertTrue(next() instanceof MainActivity);
		assertEquals("1", pref("user_id"));
		assertEquals(TRY_PHONE, pref("user_phone"));
		assertEquals("1", BaseApplication.sp.getString("id", ""));
		assertEquals("1", BaseApplication.uid);
	}
}
