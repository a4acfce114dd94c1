/*
 * Tests the rules that the server and the pay screens enforce. These cover discount and coupon
 * arithmetic, a coupon used only once, pay password and balance checks, the states that allow
 * cancel and confirm, and a single default address. payScreen opens a list row's pay screen and
 * waits for its balance. checkOut ticks one cart row, waits for the confirm screen to load and
 * opens its coupon popup, which callers then read from the latest popup window. Several steps act
 * on a list row that was shown before the server state changed, checking that the server refuses
 * the stale action.
 */
package cn.melvirio.simpleshopping.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.activity.ConfirmOrderActivity;
import cn.melvirio.simpleshopping.activity.EditReceivedAdressActivity;
import cn.melvirio.simpleshopping.activity.InputPayPwdActivity;
import cn.melvirio.simpleshopping.activity.MyReceiveAddressActivity;
import cn.melvirio.simpleshopping.activity.OrderDetailActivity;
import cn.melvirio.simpleshopping.activity.OrderPayActivity;

public class OrderRulesTest extends AreaBase {

	/** The pay screen of the order row's pay button, once it shows the balance. */
	private OrderPayActivity payScreen(View orderRow) throws Exception {
		orderRow.findViewById(R.id.btn_order).performClick();
		final OrderPayActivity pay = next(OrderPayActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(pay, R.id.tv_balance).length() > 0;
			}
		});
		return pay;
	}

	/**
	 * cartRows is how many cart rows to expect, and row is the one to tick.
	 */
	private ConfirmOrderActivity checkOut(int cartRows, int row) throws Exception {
		ListView cart = (ListView) main.findViewById(R.id.lvShoppingCart);
		row(cart, cartRows, row).findViewById(R.id.iv_select).performClick();
		settle();
		click(main, R.id.tv_jiesuan);
		final ConfirmOrderActivity confirm = next(ConfirmOrderActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(confirm, R.id.tv_name).length() > 0 && text(confirm, R.id.tv_coupon).length() > 0;
			}
		});
		// Leaves the coupon popup open for the caller.
		click(confirm, R.id.rl_coupon);
		return confirm;
	}

	@Test
	public void orderAmountTakesTheDiscountAndTheCouponWhichIsUsedOnce() throws Exception {
		server.store.user("1").put("pay_pwd", "135790");
		// One piece of goods at 19 gives 19 × 0.95 = 18.05.
		server.store.find("cart", "id", "2").put("num", "1");
		startAt(R.id.ll_forthview);
		ConfirmOrderActivity confirm = checkOut(4, 1);
		assertEquals("18.05", text(confirm, R.id.tv_total_price));
		ListView coupons = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.lv_check);
		// Row 1 of the two coupons is the coupon of 20.
		coupons.performItemClick(row(coupons, 2, 1), 1, 1);
		assertEquals("20", text(confirm, R.id.tv_coupon));
		click(confirm, R.id.btn_pay);
		// 19 × 95% less 20 comes to nothing: the order is paid at once, with no pay screen
		waitForToast("订单支付成功");
		// No pay screen is started for a zero-amount order.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		JSONArray orders = server.store.list("orders");
		JSONObject made = orders.getJSONObject(orders.length() - 1);
		// Status 2 is stored at once. The pay amount is 0.00 while the coupon's full 20.00 is
		// recorded, and the balance stays at 534.
		assertEquals("2", made.getString("status"));
		assertEquals("0.00", made.getString("pay_amount"));
		assertEquals("20.00", made.getString("coup_amout"));
		assertEquals(534.0, server.store.balance("1"), 0.001);

		// Going to the first tab and back to the cart reloads it, now with three rows since the
		// ordered line is gone.
		main.findViewById(R.id.ll_firstview).performClick();
		settle();
		main.findViewById(R.id.ll_forthview).performClick();
		settle();
		checkOut(3, 1);
		coupons = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv_check);
		// Only the coupon of 10 is left, because the one of 20 was used by the order above.
		assertEquals(1, count(coupons));
		assertEquals("10优惠券", text(row(coupons, 1, 0), R.id.tv_coupon));
	}

	@Test
	public void aWrongPayPasswordOrTooLowABalanceIsRefused() throws Exception {
		server.store.user("1").put("pay_pwd", "135790");
		Activity orders = meShortcut(R.id.ll_stay_pay);
		ListView toPay = OrdersTest.tab(orders, 1).getRefreshableView();
		OrderPayActivity pay = payScreen(row(toPay, 4, 0));
		click(pay, R.id.ll_balance_pay);
		click(pay, R.id.btn_ok);
		InputPayPwdActivity input = next(InputPayPwdActivity.class);
		// A wrong PIN keeps the input screen open and leaves order 1 at status 1.
		pin(input, "000000");
		waitForToast("支付密码错误");
		assertFalse(input.isFinishing());
		assertEquals("1", order("1").optString("status"));

		// order 2 costs 2849.05, more than the 534.00 the pay screen shows
		pay = payScreen(row(toPay, 4, 1));
		click(pay, R.id.ll_balance_pay);
		// 2849.05 − 534.00 = 2315.05, and the shortfall shows as soon as balance pay is picked.
		waitForToast("余额不足，您还需支付：2315.05");
		click(pay, R.id.btn_ok);
		// With balance pay refused, pressing OK shows this toast and starts no screen.
		waitForToast("该功能暂未实现");
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// order 3 costs 56.05; the balance drops to 34.00 after the pay screen has shown it
		pay = payScreen(row(toPay, 4, 2));
		// 534 − 500 = 34.00, which is short of the 56.05 order, while the pay screen still holds
		// the balance it read.
		server.store.money("1", "2", 500);
		click(pay, R.id.ll_balance_pay);
		click(pay, R.id.btn_ok);
		pin(next(InputPayPwdActivity.class), "135790");
		// Even with the right PIN the server refuses, so order 3 stays unpaid and the balance is
		// left at 34.00.
		waitForToast("余额不足");
		assertEquals("1", order("3").optString("status"));
		assertEquals(34.0, server.store.balance("1"), 0.001);
	}

	@Test
	public void cancelOnlyAnUnpaidOrderAndConfirmOnlyAShippedOne() throws Exception {
		server.store.user("1").put("pay_pwd", "135790");
		Activity orders = meShortcut(R.id.ll_stay_pay);
		ListView toPay = OrdersTest.tab(orders, 1).getRefreshableView();
		ListView goods = (ListView) row(toPay, 4, 0).findViewById(R.id.orderList_child);
		goods.performItemClick(goods.getChildAt(0), 0, 0);
		final ActivityController<? extends Activity> detail = nextController();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(detail.get(), R.id.tv_order_no).length() > 0;
			}
		});
		// The pay screen is reached from the detail's controller, so the test can return to the
		// detail afterwards.
		click(detail.get(), R.id.btn_order_type);
		final Activity pay = away(detail);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(pay, R.id.tv_balance).length() > 0;
			}
		});
		click(pay, R.id.ll_balance_pay);
		click(pay, R.id.btn_ok);
		pin(next(InputPayPwdActivity.class), "135790");
		// Paying moves order 1 to status 2.
		waitStatus("1", "2");
		// back on the detail, which shows the payment
		back(detail, pay);
		assertEquals(order("1").optString("payment_time"), text(detail.get(), R.id.tv_payment_time));
		// back on the list, which still shows order 1 unpaid
		row(toPay, 4, 0).findViewById(R.id.btn_order_opera).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertFalse(ShadowToast.showedToast("订单已取消"));
		assertEquals("2", order("1").optString("status"));

		// a paid order waiting to ship has neither button; a shipped one is confirmed once
		click(orders, R.id.tv_to_shipped);
		// Tab 2 has five rows, and row 0 is a paid order.
		View paid = row(OrdersTest.tab(orders, 2).getRefreshableView(), 5, 0);
		assertEquals(View.GONE, paid.findViewById(R.id.btn_order_opera).getVisibility());
		assertEquals(View.GONE, paid.findViewById(R.id.btn_order).getVisibility());
		click(orders, R.id.tv_to_received);
		View shipped = row(OrdersTest.tab(orders, 3).getRefreshableView(), 5, 0);
		goods = (ListView) shipped.findViewById(R.id.orderList_child);
		goods.performItemClick(goods.getChildAt(0), 0, 0);
		final OrderDetailActivity detail2 = next(OrderDetailActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "确认收货".equals(text(detail2, R.id.btn_order_type));
			}
		});
		click(detail2, R.id.btn_order_type);
		waitForToast("确认收货成功");
		// Confirming receipt moves order 10 to status 4.
		waitStatus("10", "4");
		// back on the list, which still shows order 10 shipped
		ShadowToast.reset();
		// Clearing complete_time shows whether a second confirm from the stale row writes it
		// again, and it stays empty.
		order("10").put("complete_time", "");
		shipped.findViewById(R.id.btn_order).performClick();
		settle();
		assertFalse(ShadowToast.showedToast("确认收货成功"));
		assertEquals("", order("10").optString("complete_time"));
	}

	@Test
	public void aUserKeepsOneDefaultAddress() throws Exception {
		Activity list = meShortcut(R.id.rl_address);
		ListView rows = (ListView) list.findViewById(R.id.lv_addressList);
		// The switch makes row 1 the default, and saving returns to a newly started list.
		rows.performItemClick(row(rows, 2, 1), 1, 1);
		Activity edit = next(EditReceivedAdressActivity.class);
		click(edit, R.id.img_switch);
		click(edit, R.id.tv_save);
		waitForToast("修改成功");
		list = next(MyReceiveAddressActivity.class);
		rows = (ListView) list.findViewById(R.id.lv_addressList);
		// The new default is listed first with its marker, and address 2 loses the flag.
		assertEquals("浙江省杭州市滨江区网商路599号 公司前台", text(row(rows, 2, 0), R.id.tv_address));
		assertEquals(View.VISIBLE, row(rows, 2, 0).findViewById(R.id.tv_isFault).getVisibility());
		assertEquals(View.GONE, row(rows, 2, 1).findViewById(R.id.tv_isFault).getVisibility());
		assertFalse(server.store.find("addresses", "id", "2").getBoolean("is_default"));

		// deleting the default one makes the other the default
		rows.performItemClick(row(rows, 2, 0), 0, 0);
		edit = next(EditReceivedAdressActivity.class);
		click(edit, R.id.tv_delete_address);
		waitForToast("删除成功");
		assertEquals(true, server.store.find("addresses", "id", "2").getBoolean("is_default"));
	}
}
