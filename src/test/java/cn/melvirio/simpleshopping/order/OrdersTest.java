/*
 * Tests the my-orders screen: its tabs, paging, cancel, confirm receipt, logistics, paying from
 * the balance, the order detail and behaviour offline. tab finds a tab's list through the fragment
 * tag that FragmentPagerAdapter gives each page, so it works only once that page's fragment
 * exists. OrderRulesTest and EvaluateTest reuse it. Lists load from the server after the screen
 * opens, so counts are awaited with waitRows rather than read at once.
 */
package cn.melvirio.simpleshopping.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.activity.CommodityEvaluationActivity;
import cn.melvirio.simpleshopping.activity.InputPayPwdActivity;
import cn.melvirio.simpleshopping.activity.LogisticInfoActivity;
import cn.melvirio.simpleshopping.activity.OrderDetailActivity;
import cn.melvirio.simpleshopping.activity.OrderPayActivity;
import cn.melvirio.simpleshopping.weight.WRefreshListView;

public class OrdersTest extends AreaBase {

	/** The pull-to-refresh list of an order tab (0 all ... 4 to evaluate) of the my-orders screen. */
	static WRefreshListView tab(Activity orders, int tab) {
		// FragmentPagerAdapter tags each page "android:switcher:" plus the pager's view id plus
		// ":" plus the position. For a page not made yet, findFragmentByTag gives null and the
		// chained getView call throws.
		return (WRefreshListView) ((FragmentActivity) orders).getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + tab).getView().findViewById(R.id.listview);
	}

	private void waitRows(final ListView list, final int rows) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return count(list) == rows;
			}
		});
	}

	private void confirmDialog() {
		// Presses the positive button of the most recently shown dialog, which is the prompt for
		// the action just taken.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void myOrdersTabsPagingCancelConfirmAndLogistics() throws Exception {
		Activity orders = meShortcut(R.id.ll_stay_pay);
		assertEquals("待支付", text(orders, R.id.tv_title));
		ListView toPay = tab(orders, 1).getRefreshableView();
		View first = row(toPay, 4, 0);
		assertEquals("待付款", text(first, R.id.tv_order_status));
		// 82.65 is order 1's amount after the discount, the same amount that the pay screen shows
		// in the next test.
		assertEquals("82.65", text(first, R.id.tv_real_pay));
		first.findViewById(R.id.btn_order_opera).performClick();
		confirmDialog();
		waitForToast("订单已取消");
		// Cancelling sets order 1 to status 5 and drops it from the four unpaid rows.
		waitRows(toPay, 3);
		assertEquals("5", order("1").optString("status"));

		click(orders, R.id.tv_to_received);
		ListView shipped = tab(orders, 3).getRefreshableView();
		View row = row(shipped, 5, 0);
		assertEquals("已发货", text(row, R.id.tv_order_status));
		row.findViewById(R.id.btn_order_opera).performClick();
		LogisticInfoActivity logistic = next(LogisticInfoActivity.class);
		assertEquals("订单号:20250000880010", text(logistic, R.id.tv_order_number));
		assertEquals("快递单号:" + order("10").optString("express_no"), text(logistic, R.id.tv_wuliu_company));
		row(shipped, 5, 0).findViewById(R.id.btn_order).performClick();
		waitForToast("确认收货成功");
		// Confirming receipt moves order 10 to status 4 and out of the five shipped rows.
		waitRows(shipped, 4);
		assertEquals("4", order("10").optString("status"));

		click(orders, R.id.tv_to_all);
		WRefreshListView all = tab(orders, 0);
		ListView allRows = all.getRefreshableView();
		// The first page holds 20 orders. A pull with a negative distance loads more, giving 24,
		// and a positive one refreshes back to the first 20.
		row(allRows, 20, 19);
		pull(all, -800);
		waitRows(allRows, 24);
		row(allRows, 24, 0);
		pull(all, 800);
		waitRows(allRows, 20);
	}

	@Test
	public void payAnOrderFromTheBalanceWithThePin() throws Exception {
		server.store.user("1").put("pay_pwd", "135790");
		Activity orders = meShortcut(R.id.ll_stay_pay);
		row(tab(orders, 1).getRefreshableView(), 4, 0).findViewById(R.id.btn_order).performClick();
		final OrderPayActivity pay = next(OrderPayActivity.class);
		assertEquals("82.65", text(pay, R.id.tv_total_price));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The balance arrives later, so the test waits for 534.00 before choosing balance
				// pay.
				return text(pay, R.id.tv_balance).equals("余额￥ 534.00");
			}
		});
		click(pay, R.id.ll_balance_pay);
		click(pay, R.id.btn_ok);
		InputPayPwdActivity input = next(InputPayPwdActivity.class);
		pin(input, "135790");
		waitForToast("支付成功");
		waitFinishing(input);
		assertEquals("2", order("1").optString("status"));
		// 534.00 − 82.65 = 451.35 is left on the balance.
		assertEquals(451.35, server.store.balance("1"), 0.001);
	}

	@Test
	public void orderDetailDialsTheShopPaysTheOrderAmountAndEvaluatesItsGoods() throws Exception {
		Activity orders = meShortcut(R.id.ll_stay_pay);
		ListView goods = (ListView) row(tab(orders, 1).getRefreshableView(), 4, 0).findViewById(R.id.orderList_child);
		goods.performItemClick(goods.getChildAt(0), 0, 0);
		final OrderDetailActivity detail = next(OrderDetailActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(detail, R.id.tv_order_no).length() > 0;
			}
		});
		assertEquals("82.65", text(detail, R.id.tv_real_pay));
		assertEquals("快递免邮", text(detail, R.id.tv_peisong_mode));
		click(detail, R.id.tv_shangjaiPhone);
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The shop's number is opened with ACTION_DIAL, which only brings up the dialler.
		assertEquals("tel:0571-88886666", dial.getDataString());
		click(detail, R.id.btn_order_type);
		OrderPayActivity pay = next(OrderPayActivity.class);
		assertEquals("82.65", text(pay, R.id.tv_total_price));

		// a received order: the detail's evaluate button and the list's both name the first goods
		click(orders, R.id.tv_to_evaluated);
		// Tab 4 has six rows, and row 1 is order 16, whose first goods is goods 15.
		View received = row(tab(orders, 4).getRefreshableView(), 6, 1);
		received.findViewById(R.id.btn_order).performClick();
		assertEquals("15", next(CommodityEvaluationActivity.class).getIntent().getStringExtra("good_id"));
		goods = (ListView) received.findViewById(R.id.orderList_child);
		goods.performItemClick(goods.getChildAt(0), 0, 0);
		final OrderDetailActivity detail2 = next(OrderDetailActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "评价".equals(text(detail2, R.id.btn_order_type));
			}
		});
		click(detail2, R.id.btn_order_type);
		assertEquals("15", next(CommodityEvaluationActivity.class).getIntent().getStringExtra("good_id"));
	}

	@Test
	public void offlineThePayScreenTakesTapsAndAPullEndsItsRefresh() throws Exception {
		Activity orders = meShortcut(R.id.ll_stay_pay);
		WRefreshListView toPay = tab(orders, 1);
		row(toPay.getRefreshableView(), 4, 0).findViewById(R.id.btn_order).performClick();
		// The network is cut after the row's click but before the pay screen loads its balance.
		CartTest.network(null);
		// the balance never comes: taken as 0
		OrderPayActivity pay = next(OrderPayActivity.class);
		click(pay, R.id.ll_balance_pay);
		// The shortfall is the order's whole 82.65.
		waitForToast("余额不足，您还需支付：82.65");
		pull(toPay, 800);
		waitForToast("网络连接失败，请检查网络");
		// The failed pull must still end the refresh state, and the message is printed when it
		// does not.
		assertFalse("the pull's refresh never ends", toPay.isRefreshing());
	}
}
