/*
 * Helpers shared by the account tests for queued activity intents, SMS codes, the app's stored
 * settings and the me tab. askCode clicks the screen's code button and then reads the code from
 * the server's store, so the test types the same code the server will check.
 */
package cn.melvirio.simpleshopping.account;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import cn.melvirio.simpleshopping.AppTestBase;
import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.activity.MainActivity;
import cn.melvirio.simpleshopping.utils.PreferenceHelper;
import cn.melvirio.simpleshopping.utils.SettingBase;

/** Helpers of the account area's tests. */
abstract class AccountTestBase extends AppTestBase {

	/** Waits until the app has asked for an activity of this class. */
	protected void waitStarted(final Class<? extends Activity> cls) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Peeks so that the intent stays queued for the next() that follows.
				Intent i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
				return i != null && cls.getName().equals(i.getComponent().getClassName());
			}
		});
	}

	/** Forgets the activities asked for so far. */
	protected static void forgetStarted() {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// getNextStartedActivity removes one intent per call, so this loop with an empty body
		// drains the queue.
		while (app.getNextStartedActivity() != null) {
		}
	}

	protected static void assertNothingStarted() {
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
	}

	/** The app asks for a code: waits for it, and answers the code the server sent to the phone. */
	protected String askCode(Activity screen, String phone) throws Exception {
		// The toast count is taken before the click, so a success toast left by an earlier code
		// request can't end the wait.
		final int before = ShadowToast.shownToastCount();
		click(screen, R.id.btn_get_code);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.shownToastCount() > before && "发送成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// The code stored for this phone in the server's verify_codes. optString answers "" when
		// the record has no code.
		return server.store.find("verify_codes", "tel", phone).optString("code");
	}

	protected static String pref(String key) {
		// Reads the preferences file named after SettingBase's class name, where the app keeps
		// user_id and user_phone.
		return PreferenceHelper.readString(RuntimeEnvironment.getApplication(), SettingBase.class.getName(), key);
	}

	/** The me tab of the main screen, answered. */
	protected void meTab(MainActivity main) throws Exception {
		main.findViewById(R.id.ll_fifthview).performClick();
		settle();
	}
}
