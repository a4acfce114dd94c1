package cn.melvirio.simpleshopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import org.junit.Test;

import java.util.concurrent.Callable;

import cn.melvirio.simpleshopping.activity.LoginActivity;
import cn.melvirio.simpleshopping.activity.SpalishActivity;
import cn.melvirio.simpleshopping.activity.WelcomeActivity;

public class StartTest extends AppTestBase {

	@Test
	public void firstRunShowsTheWelcomePagesThenLogin() throws Exception {
		final Activity splash = launch();
		assertTrue(splash instanceof SpalishActivity);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return splash.isFinishing();
			}
		});
		Activity welcome = next();
		assertTrue(welcome instanceof WelcomeActivity);
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.vp_welcome);
		assertEquals(3, pager.getAdapter().getCount());
		for (int page = 0; page < 3; page++) {
			assertEquals(page, pager.getCurrentItem());
			pager.getChildAt(page).performClick();
		}
		assertTrue(next() instanceof LoginActivity);
	}
}
