package cn.melvirio.simpleshopping;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.melvirio.simpleshopping.activity.MainActivity;
import cn.melvirio.simpleshopping.application.BaseApplication;
import cn.melvirio.simpleshopping.utils.PreferenceHelper;
import cn.melvirio.simpleshopping.utils.SettingBase;

public class LoginTest extends AppTestBase {

	@Test
	public void loginStoresTheUserAndOpensMain() throws Exception {
		MainActivity main = startLoggedIn();
		assertEquals("1", PreferenceHelper.readString(main, SettingBase.class.getName(), "user_id"));
		assertEquals("1", BaseApplication.uid);
	}
}
