package cn.melvirio.simpleshopping.order;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.activity.BackPayPwdActivity;
import cn.melvirio.simpleshopping.activity.ConfirmPayPwdActivity;
import cn.melvirio.simpleshopping.activity.SettingActivity;
import cn.melvirio.simpleshopping.activity.SettingPayPwdActivity;
import cn.melvirio.simpleshopping.activity.SettingPayPwdActivity1;
import cn.melvirio.simpleshopping.activity.SettingPayPwdActivity3;

/** Opening a pay password runs in ConfirmOrderTest, from the order screen that asks for it. */
public class PayPasswordTest extends AreaBase {

	@Test
	public void changeThePayPasswordThenRecoverItWithAnSmsCode() throws Exception {
		server.store.user("1").put("pay_pwd", "111111");
		Activity settings = meShortcut(R.id.iv_setting);
		assertEquals(SettingActivity.class, settings.getClass());
		clickText(settings, "设置支付密码");
		Activity payPwd = next(SettingPayPwdActivity.class);

		click(payPwd, R.id.rl_update_tel_pay_pwd);
		pin(next(SettingPayPwdActivity1.class), "111111");
		pin(next(SettingPayPwdActivity3.class), "222222");
		pin(next(ConfirmPayPwdActivity.class), "222222");
		waitForToast("修改成功");
		assertEquals("222222", server.store.user("1").getString("pay_pwd"));
		next(SettingPayPwdActivity.class);

		ShadowToast.reset();
		click(payPwd, R.id.rl_forget_tel_pay_pwd);
		Activity forgot = next(BackPayPwdActivity.class);
		type(forgot, R.id.et_phone, TRY_PHONE);
		click(forgot, R.id.btn_get_code);
		waitForToast("发送成功");
		type(forgot, R.id.et_code, "000000");
		click(forgot, R.id.btn_next);
		waitForToast("手机验证码错误");
		type(forgot, R.id.et_code, server.store.find("verify_codes", "tel", TRY_PHONE).getString("code"));
		click(forgot, R.id.btn_next);
		pin(next(SettingPayPwdActivity3.class), "333333");
		pin(next(ConfirmPayPwdActivity.class), "333333");
		waitForToast("修改成功");
		assertEquals("333333", server.store.user("1").getString("pay_pwd"));
	}
}
