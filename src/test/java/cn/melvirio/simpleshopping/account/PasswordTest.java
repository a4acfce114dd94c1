/*
 * Covers the three password flows: back-password from login, forget-password from the
 * change-password screen, and change-password from settings. Each flow sends a wrong code, a code
 * sent to another user's phone, or a wrong old password, and checks that nothing starts and the
 * server's password is unchanged. It then sends the correct input and checks that the new password
 * was stored.
 */
package cn.melvirio.simpleshopping.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.activity.BackPasswordActivity;
import cn.melvirio.simpleshopping.activity.ChangePasswordAcvity;
import cn.melvirio.simpleshopping.activity.ForgetPwdActivity;
import cn.melvirio.simpleshopping.activity.LoginActivity;
import cn.melvirio.simpleshopping.activity.MainActivity;
import cn.melvirio.simpleshopping.activity.SettingActivity;
import cn.melvirio.simpleshopping.application.BaseApplication;

public class PasswordTest extends AccountTestBase {

	private String password() {
		// The try account's current password, read straight from the server's store.
		return server.store.userByPhone(TRY_PHONE).optString("password");
	}

	private static String wrong(String code) {
		// A six-digit code that differs from the real one: "111111", or "222222" when the real
		// code is "111111".
		return code.equals("111111") ? "222222" : "111111";
	}

	/** The change-password screen, from the me tab's settings. */
	private Activity changePasswordScreen() throws Exception {
		MainActivity main = startLoggedIn();
		meTab(main);
		click(main, R.id.iv_setting);
		Activity settings = next();
		assertTrue(settings instanceof SettingActivity);
		clickText(settings, "修改登录密码");
		Activity screen = next();
		assertTrue(screen instanceof ChangePasswordAcvity);
		return screen;
	}

	/** The try account's code typed with another user's phone is refused; the try account's phone is typed back. */
	private void codeForAnotherPhoneIsRefused(Activity screen, String code) throws Exception {
		// This phone belongs to another user whose password must stay "123456" when the try
		// account's code is sent with it.
		type(screen, R.id.et_user_tel, "13912345678");
		type(screen, R.id.et_code, code);
		click(screen, R.id.btn_login);
		settle();
		assertNothingStarted();
		assertEquals("123456", server.store.userByPhone("13912345678").optString("password"));
		// Types the try phone back so the caller's next click sends a matching phone and code.
		type(screen, R.id.et_user_tel, TRY_PHONE);
	}

	/** Job 4 from the login screen, and its rules: a wrong SMS code, or one sent to another phone, is refused. */
	@Test
	public void backPasswordRefusesAWrongCodeThenSetsTheNewPassword() throws Exception {
		Activity login = startAtLogin();
		click(login, R.id.tv_forget_pwd);
		Activity screen = next();
		assertTrue(screen instanceof BackPasswordActivity);
		type(screen, R.id.et_user_tel, TRY_PHONE);
		String code = askCode(screen, TRY_PHONE);
		type(screen, R.id.et_code, wrong(code));
		type(screen, R.id.et_new_pwd, "newpass");
		click(screen, R.id.btn_login);
		waitForToast("验证码输入错误");
		// Settles after the toast so that any activity start arriving late would be caught by
		// assertNothingStarted.
		settle();
		assertNothingStarted();
		assertEquals(TRY_PASSWORD, password());

		codeForAnotherPhoneIsRefused(screen, code);
		// The correct code is still in the code field from the shared helper, so this click sends
		// a matching pair.
		click(screen, R.id.btn_login);
		waitStarted(LoginActivity.class);
		waitForToast("密码修改成功");
		assertEquals("newpass", password());
	}

	/**
	 * Job 4 from the change-password screen (ForgetPwdActivity): an unknown phone is refused by the server, a wrong
	 * code or one sent to another phone does nothing, the right one sets it.
	 */
	@Test
	public void forgetPwdFromChangePasswordSetsTheNewPassword() throws Exception {
		Activity change = changePasswordScreen();
		click(change, R.id.tv_forget_pwd);
		Activity screen = next();
		assertTrue(screen instanceof ForgetPwdActivity);
		type(screen, R.id.et_new_pwd, "newpass");
		// An unregistered phone gets a code like any other, so the refusal comes from the server's
		// user check.
		type(screen, R.id.et_user_tel, "13722220000");
		type(screen, R.id.et_code, askCode(screen, "13722220000"));
		click(screen, R.id.btn_login);
		waitForToast("该手机号未注册");
		settle();
		assertNothingStarted();

		type(screen, R.id.et_user_tel, TRY_PHONE);
		String code = askCode(screen, TRY_PHONE);
		type(screen, R.id.et_code, wrong(code));
		click(screen, R.id.btn_login);
		settle();
		assertNothingStarted();
		assertEquals(TRY_PASSWORD, password());
		codeForAnotherPhoneIsRefused(screen, code);
		click(screen, R.id.btn_login);
		// This flow ends on the main screen; the back-password flow ends on login.
		waitStarted(MainActivity.class);
		assertEquals("newpass", password());
	}

	/** Job 8 and its rules: a confirmation that differs or a wrong old password is refused; the user stays logged in. */
	@Test
	public void changePasswordRefusesAWrongOldPasswordThenChangesIt() throws Exception {
		Activity screen = changePasswordScreen();
		type(screen, R.id.et_user_pwd, TRY_PASSWORD);
		type(screen, R.id.et_new_pwd, "newpass");
		// The confirmation differs from the new password by one letter.
		type(screen, R.id.et_confirm_pwd, "newpasss");
		clickText(screen, "确认修改");
		waitForToast("两次输入的密码不一致");
		settle();
		assertEquals(TRY_PASSWORD, password());

		// The confirmation now matches, so only the old password is wrong.
		type(screen, R.id.et_user_pwd, "000000");
		type(screen, R.id.et_confirm_pwd, "newpass");
		clickText(screen, "确认修改");
		waitForToast("原密码错误");
		settle();
		assertNothingStarted();
		assertEquals("1", pref("user_id"));
		assertEquals(TRY_PASSWORD, password());

		type(screen, R.id.et_user_pwd, TRY_PASSWORD);
		clickText(screen, "确认修改");
		waitStarted(MainActivity.class);
		waitForToast("修改密码成功");
		assertEquals("newpass", password());
		// After a successful change the main screen starts, but the stored login is cleared and
		// uid is "0".
		assertEquals("", pref("user_id"));
		assertFalse(BaseApplication.sp.contains("id"));
		assertEquals("0", BaseApplication.uid);
	}
}
