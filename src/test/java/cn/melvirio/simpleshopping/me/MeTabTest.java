/*
 * Checks the me tab of the main screen. openMeTab logs in, taps the fifth tab and waits for the
 * profile texts to fill. The tests then read the profile, the avatar and the level bar, and tap
 * each shortcut, checking the screen or intent it starts. Shortcuts are checked one at a time
 * because each next() or assertStarted call takes the started screen before the following tap.
 */
package cn.melvirio.simpleshopping.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.activity.MainActivity;
import cn.melvirio.simpleshopping.activity.MyCollectionActivity;
import cn.melvirio.simpleshopping.activity.MyCouponActivity;
import cn.melvirio.simpleshopping.activity.MyOrderActivity;
import cn.melvirio.simpleshopping.activity.MyReceiveAddressActivity;

/** Job 42: the me tab. */
public class MeTabTest extends MeBase {

	private MainActivity openMeTab() throws Exception {
		final MainActivity main = startLoggedIn();
		main.findViewById(R.id.ll_fifthview).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				TextView vip = (TextView) main.findViewById(R.id.tv_vip);
				TextView nick = (TextView) main.findViewById(R.id.tv_nickname);
				// Waits until the profile has filled both the level and the nickname, which shows
				// its data has arrived.
				return vip != null && vip.getText().length() > 0 && nick.getText().length() > 0;
			}
		});
		return main;
	}

	@Test
	public void meTabShowsTheProfileAndLeadsToOrdersAddressesCouponsAndCollections() throws Exception {
		MainActivity main = openMeTab();
		View me = main.getWindow().getDecorView();
		assertEquals("小云", text(me, R.id.tv_nickname));
		assertEquals("银卡会员", text(me, R.id.tv_vip));
		ProgressBar pb = (ProgressBar) main.findViewById(R.id.pb_progress);
		// The bar's range and the text agree: 2000 - 860 = 1140 experience is still needed for the
		// next level.
		assertEquals(2000, pb.getMax());
		assertEquals(860, pb.getProgress());
		assertEquals("再消费1140经验升级为金卡会员", text(me, R.id.tv_progress));
		// the avatar: the server's 64 px picture in place of the 48 px placeholder
		final ImageView head = (ImageView) main.findViewById(R.id.img_head);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The wait ends on the drawable's intrinsic width rather than on any drawable,
				// because the placeholder is already set before the picture arrives.
				return head.getDrawable() != null && head.getDrawable().getIntrinsicWidth() == 64;
			}
		});

		// Shortcuts and titles are parallel arrays, and a shortcut's index is also the order
		// screen's expected ViewPager page; the all-orders entry, index 0, has no title checked.
		int[] shortcuts = { R.id.tv_view_allorder, R.id.ll_stay_pay, R.id.ll_stay_deliver_goods,
				R.id.ll_stay_receive_goods, R.id.ll_stay_evaluated };
		String[] titles = { "", "待支付", "待发货", "待收货", "待评价" };
		for (int tab = 0; tab < shortcuts.length; tab++) {
			click(main, shortcuts[tab]);
			Activity orders = next();
			assertTrue(orders instanceof MyOrderActivity);
			assertEquals(tab, ((ViewPager) orders.findViewById(R.id.viewpager)).getCurrentItem());
			if (tab > 0) {
				assertEquals(titles[tab], text(orders.getWindow().getDecorView(), R.id.tv_title));
			}
		}
		click(main, R.id.rl_address);
		assertStarted(MyReceiveAddressActivity.class);
		click(main, R.id.rl_mycoupon);
		assertStarted(MyCouponActivity.class);
		click(main, R.id.rl_mycollecton);
		assertStarted(MyCollectionActivity.class);
	}

	@Test
	public void servicePhoneDialsTheShopAndRecommendingGoesToTheShare() throws Exception {
		MainActivity main = openMeTab();
		click(main, R.id.rl_service_center);
		View dialog = popup();
		assertEquals("0571-88886666", text(dialog, R.id.tv_tel));
		// While the service dialog shows, the main window is dimmed to 0.7 alpha; after the call
		// tap it is back to 1.
		assertEquals(0.7f, main.getWindow().getAttributes().alpha, 0.001f);
		assertTrue(dialog.findViewById(R.id.tv_call).performClick());
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dial intent carries the same number as the dialog, as a tel: URI.
		assertEquals("tel:0571-88886666", dial.getDataString());
		assertEquals(1f, main.getWindow().getAttributes().alpha, 0.001f);

		click(main, R.id.rl_tuijian_fraend);
		assertTrue(popup().findViewById(R.id.ll_shared_weixin).performClick());
		// settle lets the share's callback run before the latest toast is read.
		settle();
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
	}
}
