/*
 * Covers changing the phone in two steps from the profile, refusal of a phone already taken, and
 * the share sheet from the me tab. secondStep logs in, opens the profile from the avatar, passes
 * step one with the try phone's code and answers step two. In each step the tests request a code
 * for one phone, retype a different phone, and check the refusal before sending the matching pair.
 */
package cn.melvirio.simpleshopping.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.activity.ChangePhoneActivity;
import cn.melvirio.simpleshopping.activity.ChangePhoneActivity1;
import cn.melvirio.simpleshopping.activity.MainActivity;
import cn.melvirio.simpleshopping.activity.PersonDataActivity;

public class ProfileShareTest extends AccountTestBase {

	/** The profile from the me tab's avatar, through its phone row to the second step of changing the phone. */
	private Activity secondStep() throws Exception {
		MainActivity main = startLoggedIn();
		meTab(main);
		click(main, R.id.img_head);
		Activity profile = next();
		assertTrue(profile instanceof PersonDataActivity);
		assertEquals(TRY_PHONE, ((TextView) profile.findViewById(R.id.tv_phone)).getText().toString());
		click(profile, R.id.ll_phone);
		Activity step1 = next();
		assertTrue(step1 instanceof ChangePhoneActivity);
		type(step1, R.id.et_phone, TRY_PHONE);
		type(step1, R.id.et_code, askCode(step1, TRY_PHONE));
		type(step1, R.id.et_phone, "13912345678");
		// Clears intents queued earlier so that assertNothingStarted checks only this click.
		forgetStarted();
		click(step1, R.id.btn_next);
		// The toast is read right after the click without waiting, so this refusal happens in the
		// app before any request.
		assertEquals("手机验证码错误", ShadowToast.getTextOfLatestToast());
		assertNothingStarted();
		type(step1, R.id.et_phone, TRY_PHONE);
		click(step1, R.id.btn_next);
		Activity step2 = next();
		assertTrue(step2 instanceof ChangePhoneActivity1);
		return step2;
	}

	/**
	 * Job 9: the new phone, once the server takes it, shows on the profile. Its rule: each step takes a code only for
	 * the phone it was sent to.
	 */
	@Test
	public void changedPhoneShowsOnTheProfile() throws Exception {
		Activity step2 = secondStep();
		forgetStarted();
		type(step2, R.id.et_phone, "13300000002");
		type(step2, R.id.et_code, askCode(step2, "13300000002"));
		type(step2, R.id.et_phone, "13300000003");
		click(step2, R.id.btn_ok);
		assertEquals("手机验证码错误", ShadowToast.getTextOfLatestToast());
		settle();
		assertNothingStarted();
		// User "1", the try account, keeps its phone on the server after the refused attempt.
		assertEquals(TRY_PHONE, server.store.user("1").optString("mobile"));
		type(step2, R.id.et_phone, "13300000002");
		click(step2, R.id.btn_ok);
		waitStarted(PersonDataActivity.class);
		waitForToast("手机号修改成功");
		// A new profile screen is built from the queued intent, so it reads the changed phone.
		Activity profile = next();
		assertEquals("13300000002", ((TextView) profile.findViewById(R.id.tv_phone)).getText().toString());
		assertEquals("13300000002", server.store.user("1").optString("mobile"));
	}

	/** The rule: a phone that is another user's is refused, and the stored phone stays. */
	@Test
	public void takenPhoneIsRefused() throws Exception {
		Activity step2 = secondStep();
		forgetStarted();
		type(step2, R.id.et_phone, "13912345678");
		type(step2, R.id.et_code, askCode(step2, "13912345678"));
		click(step2, R.id.btn_ok);
		waitForToast("该手机号已注册");
		settle();
		assertNothingStarted();
		assertEquals(TRY_PHONE, pref("user_phone"));
		assertEquals(TRY_PHONE, server.store.user("1").optString("mobile"));
	}

	/** Job 11: the me tab's 推荐好友 row opens the share sheet; the share service can't be reached, so the app says so. */
	@Test
	public void recommendTheAppThroughTheShareSheet() throws Exception {
		MainActivity main = startLoggedIn();
		meTab(main);
		click(main, R.id.rl_tuijian_fraend);
		PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(sheet.isShowing());
		// The window dims to 0.7 alpha while the sheet shows; it is back at 1 once the sheet is
		// dismissed.
		assertEquals(0.7f, main.getWindow().getAttributes().alpha, 0.001f);
		sheet.getContentView().findViewById(R.id.ll_shared_weixin).performClick();
		waitForToast("分享失败");
		assertTrue(!sheet.isShowing());
		assertEquals(1f, main.getWindow().getAttributes().alpha, 0.001f);
	}
}
