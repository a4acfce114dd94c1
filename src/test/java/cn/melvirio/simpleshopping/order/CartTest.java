/*
 * Exercises the cart tab: changing a line's quantity, ticking lines and select all with the
 * running total, deleting and checking out, plus the cart offline and after logging in again from
 * its check-out. network swaps the phone's connectivity through the shadow and answers the
 * previous info, and loadingShown reads the latest dialog. The asserted totals follow from the
 * four lines' prices and quantities listed in the first test.
 */
package cn.melvirio.simpleshopping.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.activity.ConfirmOrderActivity;
import cn.melvirio.simpleshopping.activity.LoginActivity;
import cn.melvirio.simpleshopping.bean.GoodsInfoBean;
import cn.melvirio.simpleshopping.utils.PreferenceHelper;
import cn.melvirio.simpleshopping.utils.SettingBase;

public class CartTest extends AreaBase {

	/** Sets the phone's network (null: none) and answers the one it had. */
	static NetworkInfo network(NetworkInfo info) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The previous network info is answered so a caller can put it back.
		NetworkInfo was = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(info);
		return was;
	}

	static boolean loadingShown() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// False when no dialog was ever shown.
		return dialog != null && dialog.isShowing();
	}

	@Test
	public void cartChangesQuantitySelectsDeletesAndChecksOut() throws Exception {
		startAt(R.id.ll_forthview);
		final ListView list = (ListView) main.findViewById(R.id.lvShoppingCart);
		// lines 1-4: goods 1 ×1 at 3399, goods 14 ×2 at 19, goods 16 ×1 at 49, goods 20 ×1 at 199
		assertEquals("钢化玻璃贴膜", text(row(list, 4, 1), R.id.tv_good_name));
		assertEquals("2", text(row(list, 4, 1), R.id.tv_num));

		row(list, 4, 1).findViewById(R.id.tv_cart_add).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Both the stored quantity and the row must show 3 before the test goes on.
				return "3".equals(server.store.find("cart", "id", "2").optString("num")) && "3".equals(text(row(list, 4, 1), R.id.tv_num));
			}
		});

		row(list, 4, 1).findViewById(R.id.iv_select).performClick();
		settle();
		assertEquals("57", text(main, R.id.tv_total_money));
		assertEquals("全选", text(main, R.id.tv_all_check));

		click(main, R.id.LL_check_all);
		settle();
		assertEquals("取消", text(main, R.id.tv_all_check));
		// All four lines: 3399 + 57 + 49 + 199 = 3704; tapping select all again clears every tick
		// and the total falls to 0.
		assertEquals("3704", text(main, R.id.tv_total_money));
		click(main, R.id.LL_check_all);
		settle();
		assertEquals("全选", text(main, R.id.tv_all_check));
		assertEquals("0", text(main, R.id.tv_total_money));

		click(main, R.id.tv_delete);
		waitForToast("未选择商品");
		row(list, 4, 3).findViewById(R.id.iv_select).performClick();
		click(main, R.id.tv_delete);
		waitForToast("删除成功");
		settle();
		assertNull(server.store.find("cart", "id", "4"));
		assertEquals(3, count(list));

		click(main, R.id.tv_jiesuan);
		waitForToast("请选择商品");
		row(list, 3, 0).findViewById(R.id.iv_select).performClick();
		row(list, 3, 2).findViewById(R.id.iv_select).performClick();
		settle();
		assertEquals("3448", text(main, R.id.tv_total_money));
		click(main, R.id.tv_jiesuan);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		assertEquals(ConfirmOrderActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("3448", intent.getStringExtra("totalMoney"));
		// The confirm screen gets the total and the number of lines, not of items, as strings.
		assertEquals("2", intent.getStringExtra("totalCount"));
		@SuppressWarnings("unchecked")
		List<GoodsInfoBean> lines = (List<GoodsInfoBean>) intent.getSerializableExtra("productList");
		// The serialized product list keeps the ticked lines' cart ids in list order.
		assertEquals("1", lines.get(0).getShoppingCartId());
		assertEquals("3", lines.get(1).getShoppingCartId());
	}

	@Test
	public void offlineTheCartLeavesNoLoadingDialogAndSelectAllTicksEveryLine() throws Exception {
		startAt(R.id.ll_forthview);
		ListView list = (ListView) main.findViewById(R.id.lvShoppingCart);
		row(list, 4, 3).findViewById(R.id.iv_select).performClick();
		settle();
		// Only the 199 line is ticked before the network goes off; the network is not restored in
		// this test.
		assertEquals("199", text(main, R.id.tv_total_money));
		network(null);
		click(main, R.id.tv_delete);
		waitForToast("网络连接失败，请检查网络");
		assertFalse("the loading dialog stays over the cart", loadingShown());
		// offline, select all cannot reload the cart: the lines it ticks show ticked and count
		click(main, R.id.LL_check_all);
		settle();
		assertFalse(loadingShown());
		// Select all ticks every line at its loaded quantity: 3399 + 2 × 19 + 49 + 199 = 3685.
		assertEquals("3685", text(main, R.id.tv_total_money));
		click(main, R.id.LL_check_all);
		settle();
		assertEquals("0", text(main, R.id.tv_total_money));
	}

	@Test
	public void theCartLoadsOnceTheUserLogsInFromItsCheckOut() throws Exception {
		Activity login = startAtLogin();
		type(login, R.id.et_telnumber, TRY_PHONE);
		type(login, R.id.et_pwd, TRY_PASSWORD);
		clickText(login, "登录");
		waitFinishing(login);
		ActivityController<? extends Activity> home = nextController();
		// logged out meanwhile (as a password change does), the cart tab opens empty
		PreferenceHelper.write(home.get(), SettingBase.class.getName(), "user_id", "");
		click(home.get(), R.id.ll_forthview);
		settle();
		click(home.get(), R.id.tv_jiesuan);
		// Checking out while logged out starts the login screen, which away() takes once home is
		// paused and stopped.
		login = away(home);
		assertEquals(LoginActivity.class, login.getClass());
		type(login, R.id.et_telnumber, TRY_PHONE);
		type(login, R.id.et_pwd, TRY_PASSWORD);
		clickText(login, "登录");
		waitFinishing(login);
		// the main screen is single-task: the login brings this one back
		back(home, login);
		ListView list = (ListView) home.get().findViewById(R.id.lvShoppingCart);
		assertEquals("钢化玻璃贴膜", text(row(list, 4, 1), R.id.tv_good_name));
	}
}
