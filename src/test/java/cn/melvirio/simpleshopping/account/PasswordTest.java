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
		return server.store.userByPhone(TRY_PHONE).optString("password");
	}

	private static String wrong(String code) {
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

	/** Job 4 from the login screen, and its rule: a wrong SMS code is refused. */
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
		settle();
		assertNothingStarted();
		assertEquals(TRY_PASSWORD, password());

		type(screen, R.id.et_code, code);
		click(screen, R.id.btn_login);
		waitStarted(LoginActivity.class);
		waitForToast("密码修改成功");
		assertEquals("newpass", password());
	}

	/** Job 4 from the change-password screen (ForgetPwdActivity): a wrong code does nothing, the right one sets it. */
	@Test
	public void forgetPwdFromChangePasswordSetsTheNewPassword() throws Exception {
		Activity change = changePasswordScreen();
		click(change, R.id.tv_forget_pwd);
		Activity screen = next();
		assertTrue(screen instanceof ForgetPwdActivity);
		type(screen, R.id.et_user_tel, TRY_PHONE);
		String code = askCode(screen, TRY_PHONE);
		type(screen, R.id.et_new_pwd, "newpass");
		type(screen, R.id.et_code, wrong(code));
		click(screen, R.id.btn_login);
		settle();
		assertNothingStarted();
		assertEquals(TRY_PASSWORD, password());

		type(screen, R.id.et_code, code);
		click(screen, R.id.btn_login);
		waitStarted(MainActivity.class);
		assertEquals("newpass", password());
	}

	/** Job 8 and its rule: a wrong old password is refused and the user stays logged in. */
	@Test
	public void changePasswordRefusesAWrongOldPasswordThenChangesIt() throws Exception {
		Activity screen = changePasswordScreen();
		type(screen, R.id.et_user_pwd, "000000");
		type(screen, R.id.et_new_pwd, "newpass");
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
		assertEquals("", pref("user_id"));
		assertFalse(BaseApplication.sp.contains("id"));
		assertEquals("0", BaseApplication.uid);
	}
}
