/*
 * Covers registering in two steps from the login screen, with the try account as recommender.
 * secondStep passes the recommender step and answers the phone, code and password step. The tests
 * check the server's stored user and the app's stored login after a successful register, and that
 * a wrong code, a code sent to another phone and a taken phone create or change no user.
 */
package cn.melvirio.simpleshopping.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.Test;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.activity.MainActivity;
import cn.melvirio.simpleshopping.activity.RegisterActivity;
import cn.melvirio.simpleshopping.activity.RegisterActivyt1;
import cn.melvirio.simpleshopping.application.BaseApplication;

public class RegisterTest extends AccountTestBase {
	/**
	 * Not a user at the start of each test, since the server is reset; only a successful register
	 * creates it.
	 */
	private static final String NEW_PHONE = "13300000001";

	/** From the login screen to the second step of registering, the try account as the recommender. */
	private Activity secondStep() throws Exception {
		Activity login = startAtLogin();
		click(login, R.id.tv_user_register);
		Activity register = next();
		assertTrue(register instanceof RegisterActivity);
		// The recommender is given by phone; the created user's rID must then be the try account's
		// id, "1".
		type(register, R.id.et_recommend_telbumber, TRY_PHONE);
		click(register, R.id.btn_next);
		waitStarted(RegisterActivyt1.class);
		return next();
	}

	/** Job 3: recommender, then phone, SMS code and password, then logged in as the new user. */
	@Test
	public void registerWithARecommenderThenLoggedIn() throws Exception {
		Activity step2 = secondStep();
		type(step2, R.id.et_user_tel, NEW_PHONE);
		String code = askCode(step2, NEW_PHONE);
		type(step2, R.id.et_code, code);
		type(step2, R.id.et_pwd, "abc123");
		click(step2, R.id.btn_register);
		waitStarted(MainActivity.class);
		waitForToast("注册成功");

		JSONObject user = server.store.userByPhone(NEW_PHONE);
		assertEquals("abc123", user.optString("password"));
		assertEquals("1", user.optString("rID"));
		assertEquals(user.optString("id"), pref("user_id"));
		assertEquals(NEW_PHONE, pref("user_phone"));
		assertEquals(user.optString("id"), BaseApplication.uid);
		// The MainActivity intent is still queued after waitStarted, and next() takes it.
		assertTrue(next() instanceof MainActivity);
	}

	/** The rules: a wrong SMS code, a code sent to another phone and a phone that is already a user's are refused. */
	@Test
	public void wrongCodeAndTakenPhoneAreRefused() throws Exception {
		Activity step2 = secondStep();
		type(step2, R.id.et_user_tel, NEW_PHONE);
		String code = askCode(step2, NEW_PHONE);
		// A code that differs from the real one, chosen the same way as in the password tests.
		type(step2, R.id.et_code, code.equals("111111") ? "222222" : "111111");
		type(step2, R.id.et_pwd, "abc123");
		click(step2, R.id.btn_register);
		waitForToast("验证码输入错误");
		type(step2, R.id.et_user_tel, "13300000002");
		// The code sent to NEW_PHONE, now typed with another phone, must create no user for that
		// phone.
		type(step2, R.id.et_code, code);
		click(step2, R.id.btn_register);
		settle();
		assertEquals(null, server.store.userByPhone("13300000002"));

		type(step2, R.id.et_user_tel, "13912345678");
		code = askCode(step2, "13912345678");
		type(step2, R.id.et_code, code);
		click(step2, R.id.btn_register);
		waitForToast("该手机号已注册");
		settle();
		assertNothingStarted();
		// NEW_PHONE was refused twice, so it is still unregistered.
		assertEquals(null, server.store.userByPhone(NEW_PHONE));
		assertEquals("123456", server.store.userByPhone("13912345678").optString("password"));
		// No login was stored, so user_id is still empty.
		assertEquals("", pref("user_id"));
	}
}
