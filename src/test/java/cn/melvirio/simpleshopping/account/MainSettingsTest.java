/*
 * Covers the main screen's tabs and back-to-exit, the version check, the settings screen's switch,
 * cache, about and logout, and feedback. Each test logs in through startLoggedIn; the settings
 * helper then opens the me tab and the settings screen. The exit test installs NoExit so the app's
 * System.exit throws instead of ending the JVM, and it restores the previous manager afterwards.
 */
package cn.melvirio.simpleshopping.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.Permission;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.activity.AboutWegActivity;
import cn.melvirio.simpleshopping.activity.FeedBackActivity;
import cn.melvirio.simpleshopping.activity.LoginActivity;
import cn.melvirio.simpleshopping.activity.MainActivity;
import cn.melvirio.simpleshopping.activity.SettingActivity;
import cn.melvirio.simpleshopping.application.BaseApplication;
import cn.melvirio.simpleshopping.dialog.VersupdateDialog;
import cn.melvirio.simpleshopping.fragment.FifthFragment;
import cn.melvirio.simpleshopping.fragment.FirstFragment;
import cn.melvirio.simpleshopping.fragment.ForthFragment;
import cn.melvirio.simpleshopping.fragment.SecondFragment;
import cn.melvirio.simpleshopping.fragment.ThirdFragment;

public class MainSettingsTest extends AccountTestBase {

	/** Refuses System.exit, so the app's exit() can run inside the test JVM. */
	private static class NoExit extends SecurityManager {
		/**
		 * -1 means no exit was attempted; checkExit replaces it with the status the app passed.
		 */
		int status = -1;

		/**
		 * Allowing every other permission keeps file access and the later setSecurityManager
		 * restore working while NoExit is installed.
		 */
		@Override
		public void checkPermission(Permission perm) {
		}

		@Override
		public void checkPermission(Permission perm, Object context) {
		}

		@Override
		public void checkExit(int status) {
			this.status = status;
			// Throwing blocks the exit, and the exception travels out of dispatchKeyEvent to the
			// test's catch.
			throw new SecurityException("exit " + status);
		}
	}

	private Activity settings(MainActivity main) throws Exception {
		meTab(main);
		click(main, R.id.iv_setting);
		Activity settings = next();
		assertTrue(settings instanceof SettingActivity);
		settle();
		return settings;
	}

	/** Job 5: each tab shows its fragment; back once warns, back again finishes everything and ends the process. */
	@Test
	public void fiveTabsAndBackTwiceExits() throws Exception {
		MainActivity main = startLoggedIn();
		// tabs and fragments are paired by index; the last click returns to the first tab, so the
		// loop also checks switching back.
		int[] tabs = { R.id.ll_secondview, R.id.ll_thirdview, R.id.ll_forthview, R.id.ll_fifthview, R.id.ll_firstview };
		Class<?>[] fragments = { SecondFragment.class, ThirdFragment.class, ForthFragment.class, FifthFragment.class,
				FirstFragment.class };
		assertTrue(main.contentView instanceof FirstFragment);
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			settle();
			Fragment shown = main.contentView;
			assertEquals(fragments[i], shown.getClass());
			assertTrue(shown.isAdded());
			assertTrue(shown.getView().isShown());
		}

		// The first back press only warns with a toast and leaves the activity open.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		NoExit noExit = new NoExit();
		// The previous manager is kept and restored in finally, so later tests run without NoExit
		// even if the check fails.
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(noExit);
		try {
			main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			fail("the second press did not exit");
		} catch (SecurityException expected) {
		} finally {
			System.setSecurityManager(before);
		}
		assertEquals(0, noExit.status);
		assertTrue(main.isFinishing());
		assertTrue(BaseApplication.list_activities.isEmpty());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	/** Job 6: a newer version on the server is offered at start and its download goes to the installer. */
	@Test
	public void newerVersionIsOfferedAndHandedToTheInstaller() throws Exception {
		// The server's version record is changed before login because the main screen checks the
		// version as it starts.
		JSONObject version = server.store.data.optJSONObject("version");
		version.put("vers", "1.1");
		MainActivity main = startLoggedIn();
		VersupdateDialog dialog = (VersupdateDialog) ShadowDialog.getLatestDialog();
		assertTrue(((TextView) dialog.findViewById(R.id.text_view)).getText().toString().endsWith("新版本：1.1"));
		// Drains earlier intents so that the next queued intent is the installer's.
		forgetStarted();
		dialog.findViewById(R.id.btn_sureupda).performClick();
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		byte[] got = new byte[(int) apk.length()];
		FileInputStream in = new FileInputStream(apk);
		assertEquals(got.length, in.read(got));
		in.close();
		// The downloaded file must match the server's app.apk byte for byte.
		assertArrayEquals(server.store.files.get("app.apk"), got);

		// With the server back at 1.0, the same check from settings must report the current
		// version as the latest.
		version.put("vers", "1.0");
		Activity settings = settings(main);
		assertEquals("当前版本1.0", ((TextView) settings.findViewById(R.id.tv_versionCode)).getText().toString());
		click(settings, R.id.rl_version_update);
		VersupdateDialog latest = (VersupdateDialog) ShadowDialog.getLatestDialog();
		assertEquals("您的当前版本\n\n已是最新版本", ((TextView) latest.findViewById(R.id.text_view)).getText().toString());
		assertEquals(View.GONE, latest.findViewById(R.id.btn_sureupda).getVisibility());
	}

	/**
	 * The resource id the ImageView's drawable was created from, used to tell the on and off
	 * switch icons apart.
	 */
	private static int icon(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	/** Job 7: the push switch, clearing the cache, about, and logging out to login with the stored user gone. */
	@Test
	public void settingsSwitchCacheAboutAndLogout() throws Exception {
		MainActivity main = startLoggedIn();
		Activity settings = settings(main);
		ImageView push = (ImageView) settings.findViewById(R.id.iv_systemMessage);
		assertEquals(R.drawable.icon_switch_on, icon(push));
		push.performClick();
		assertEquals(R.drawable.icon_switch_off, icon(push));
		push.performClick();
		assertEquals(R.drawable.icon_switch_on, icon(push));

		// An empty file in the cache directory that the clear-cache row must delete.
		File cached = new File(settings.getCacheDir(), "old.png");
		new FileOutputStream(cached).close();
		clickText(settings, "清除缓存");
		assertEquals("缓存清理完成", ShadowToast.getTextOfLatestToast());
		assertFalse(cached.exists());

		clickText(settings, "关于我们");
		Activity about = next();
		assertTrue(about instanceof AboutWegActivity);
		about.findViewById(R.id.tv_content).performClick();
		assertEquals("关于微E购", ((TextView) about.findViewById(R.id.tv_content)).getText().toString());
		click(about, R.id.img_back);
		assertTrue(about.isFinishing());

		clickText(settings, "退出登录");
		assertTrue(next() instanceof LoginActivity);
		assertTrue(settings.isFinishing());
		assertTrue(main.isFinishing());
		// Logout leaves user_id and user_phone as empty strings, removes "id" from the shared
		// preferences and sets uid back to "0".
		assertEquals("", pref("user_id"));
		assertEquals("", pref("user_phone"));
		assertFalse(BaseApplication.sp.contains("id"));
		assertEquals("0", BaseApplication.uid);
	}

	/** Job 10: feedback from the settings is kept by the server. */
	@Test
	public void feedbackIsKeptByTheServer() throws Exception {
		Activity settings = settings(startLoggedIn());
		clickText(settings, "意见反馈");
		Activity feedback = next();
		assertTrue(feedback instanceof FeedBackActivity);
		type(feedback, R.id.et_content, "希望增加夜间配送");
		click(feedback, R.id.btn_submit);
		waitForToast("反馈成功");
		assertTrue(feedback.isFinishing());
		// The first kept suggestion; user_id "1" is the try account's id on the server.
		JSONObject kept = server.store.list("suggestions").getJSONObject(0);
		assertEquals("希望增加夜间配送", kept.getString("content"));
		assertEquals("1", kept.getString("user_id"));
	}
}
