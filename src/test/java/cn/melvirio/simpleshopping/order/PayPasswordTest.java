/*
 * Drives the pay-password screens under Robolectric against the shop server whose records the test
 * reaches directly through server.store, so each step is checked twice: by the toast the app shows
 * and by the pay_pwd the server keeps. The first test changes the PIN (old, new, confirm), is
 * refused on a wrong old PIN, then resets the PIN with an SMS code. The second shows that a server
 * refusal while opening a pay password leaves the app's is_pay flag unset. Order matters: each
 * next(...) follows the step that opens that screen, and later steps rely on the PIN left by
 * earlier ones.
 */
package cn.melvirio.simpleshopping.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.activity.BackPayPwdActivity;
import cn.melvirio.simpleshopping.activity.ConfirmPayPwdActivity;
import cn.melvirio.simpleshopping.activity.SettingActivity;
import cn.melvirio.simpleshopping.activity.SettingPayPwdActivity;
import cn.melvirio.simpleshopping.activity.SettingPayPwdActivity1;
import cn.melvirio.simpleshopping.activity.SettingPayPwdActivity3;
import cn.melvirio.simpleshopping.utils.PreferenceHelper;
import cn.melvirio.simpleshopping.utils.SettingBase;

/** Opening a pay password runs in ConfirmOrderTest, from the order screen that asks for it; here its refusal. */
public class PayPasswordTest extends AreaBase {

	@Test
	public void changeThePayPasswordThenRecoverItWithAnSmsCode() throws Exception {
		// Seeds a known old PIN; user "1" is the account every later assertion reads back.
		server.store.user("1").put("pay_pwd", "111111");
		Activity settings = meShortcut(R.id.iv_setting);
		assertEquals(SettingActivity.class, settings.getClass());
		clickText(settings, "设置支付密码");
		Activity payPwd = next(SettingPayPwdActivity.class);

		click(payPwd, R.id.rl_update_tel_pay_pwd);
		pin(next(SettingPayPwdActivity1.class), "111111");
		pin(next(SettingPayPwdActivity3.class), "222222");
		Activity confirm = next(ConfirmPayPwdActivity.class);
		// 222223 differs from the 222222 just entered, so the app refuses, and the stored PIN
		// stays 111111.
		pin(confirm, "222223");
		waitForToast("两次输入的密码不一致");
		assertEquals("111111", server.store.user("1").getString("pay_pwd"));
		// The confirm screen stays open after a mismatch, so the same instance takes the second
		// entry.
		pin(confirm, "222222");
		waitForToast("修改成功");
		assertEquals("222222", server.store.user("1").getString("pay_pwd"));
		next(SettingPayPwdActivity.class);

		// a wrong old PIN: the refusal closes the confirm screen back onto this one, and opens no other
		click(payPwd, R.id.rl_update_tel_pay_pwd);
		// 999999 is not the current 222222, yet the flow still reaches the confirm screen, so the
		// old PIN is judged only there.
		pin(next(SettingPayPwdActivity1.class), "999999");
		pin(next(SettingPayPwdActivity3.class), "444444");
		confirm = next(ConfirmPayPwdActivity.class);
		pin(confirm, "444444");
		waitForToast("原支付密码错误");
		waitFinishing(confirm);
		// Proves the refusal opened no screen after the confirm one closed.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		assertEquals("222222", server.store.user("1").getString("pay_pwd"));

		// Clears earlier toasts, so the "修改成功" shown above cannot satisfy the later wait for it.
		ShadowToast.reset();
		click(payPwd, R.id.rl_forget_tel_pay_pwd);
		Activity forgot = next(BackPayPwdActivity.class);
		type(forgot, R.id.et_phone, TRY_PHONE);
		click(forgot, R.id.btn_get_code);
		waitForToast("发送成功");
		// GetVerifyCode draws 100000 + nextInt(900000), a number from 100000 to 999999, so 000000
		// never matches.
		type(forgot, R.id.et_code, "000000");
		click(forgot, R.id.btn_next);
		waitForToast("手机验证码错误");
		// Takes the code the server really sent to TRY_PHONE from its verify_codes row.
		type(forgot, R.id.et_code, server.store.find("verify_codes", "tel", TRY_PHONE).getString("code"));
		// the code holds only for the number it was sent to
		type(forgot, R.id.et_phone, "13900000001");
		// Without this, the "手机验证码错误" toast from the first wrong code would already satisfy the
		// next wait.
		ShadowToast.reset();
		click(forgot, R.id.btn_next);
		waitForToast("手机验证码错误");
		type(forgot, R.id.et_phone, TRY_PHONE);
		click(forgot, R.id.btn_next);
		// After a good code the flow skips the old-PIN screen and asks for the new PIN directly.
		pin(next(SettingPayPwdActivity3.class), "333333");
		pin(next(ConfirmPayPwdActivity.class), "333333");
		waitForToast("修改成功");
		assertEquals("333333", server.store.user("1").getString("pay_pwd"));
	}

	@Test
	public void aPayPasswordTheServerRefusesIsNotTakenAsOpened() throws Exception {
		final ActivityController<? extends Activity> order = checkOutLine(1);
		click(order.get(), R.id.btn_pay);
		waitForToast("请开启支付密码");
		Activity open = away(order);
		// the account is no longer known to the server, which answers 200 with its refusal
		server.store.user("1").put("id", "gone");
		pin(open, "246810");
		waitForToast("请先登录");
		// The opening screen stays open, and the is_pay preference stays false, so the refused PIN
		// is not treated as set.
		assertFalse(open.isFinishing());
		assertFalse(PreferenceHelper.readBoolean(open, SettingBase.class.getName(), "is_pay"));
	}
}
