/*
 * Drives the order-confirmation flow from the cart through Robolectric against the in-process
 * server that AreaBase exposes. It checks both what the confirm screen shows and the order record
 * the server stores. confirmTwoLines ticks two cart rows, presses settle and waits until the
 * screen's asynchronously loaded member level, receiver and coupon hint are filled, so each test
 * starts from a fully loaded screen. The first test goes through coupon, delivery mode, address
 * picker, missing pay password and the final order. The second checks cent-exact amounts and that
 * a coupon refused by the server is not taken off twice.
 */
package cn.melvirio.simpleshopping.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.net.NetworkInfo;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.activity.MyReceiveAddressActivity1;
import cn.melvirio.simpleshopping.activity.OpenPayPwdActivity;
import cn.melvirio.simpleshopping.activity.OrderPayActivity;

public class ConfirmOrderTest extends AreaBase {

	/** From the cart: goods 14 ×2 at 19 and goods 16 ×1 at 49 (87.00), up to the order screen, left open. */
	private ActivityController<? extends Activity> confirmTwoLines() throws Exception {
		startAt(R.id.ll_forthview);
		ListView list = (ListView) main.findViewById(R.id.lvShoppingCart);
		// Rows 1 and 2 of the four cart rows are the two lines named above.
		row(list, 4, 1).findViewById(R.id.iv_select).performClick();
		row(list, 4, 2).findViewById(R.id.iv_select).performClick();
		settle();
		click(main, R.id.tv_jiesuan);
		final ActivityController<? extends Activity> confirm = nextController();
		// The screen fills these views from server answers that arrive after it opens, so the
		// helper polls rather than reading them at once.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(confirm.get(), R.id.tv_huiyuanlevel).startsWith("银卡会员")
						&& text(confirm.get(), R.id.tv_name).length() > 0 && !text(confirm.get(), R.id.tv_coupon).isEmpty();
			}
		});
		return confirm;
	}

	@Test
	public void confirmOrderWithPickedAddressDeliveryCouponDiscountAndRemark() throws Exception {
		ActivityController<? extends Activity> confirm = confirmTwoLines();
		Activity screen = confirm.get();
		assertEquals("浙江省杭州市西湖区文三路100号 3幢502室", text(screen, R.id.tv_address));
		assertEquals("银卡会员9.5折", text(screen, R.id.tv_huiyuanlevel));
		// 87.00 × 0.95 = 82.65 at the member discount shown above it.
		assertEquals("82.65", text(screen, R.id.tv_total_price));
		assertEquals("共3件商品", text(screen, R.id.tv_total_count));
		assertEquals("有可用用优惠券", text(screen, R.id.tv_coupon));

		click(screen, R.id.rl_coupon);
		ListView coupons = (ListView) popup().findViewById(R.id.lv_check);
		// Both unused coupons are offered, and item 0 is the coupon of 10.
		assertEquals(2, count(coupons));
		coupons.performItemClick(coupons.getChildAt(0), 0, 0);
		popup().findViewById(R.id.btn_ok).performClick();
		assertEquals("10", text(screen, R.id.tv_coupon));

		click(screen, R.id.rl_distribution_mode);
		popup().findViewById(R.id.rl_to_shop).performClick();
		popup().findViewById(R.id.btn_ok).performClick();
		assertEquals("到店消费", text(screen, R.id.tv_distribution_mode));

		click(screen, R.id.rl_defailt_address);
		Activity picker = away(confirm);
		assertEquals(MyReceiveAddressActivity1.class, picker.getClass());
		ListView addresses = (ListView) picker.findViewById(R.id.lv_addressList);
		// Row 1 of the two address rows is the address that the next assertion expects.
		addresses.performItemClick(row(addresses, 2, 1), 1, 1);
		back(confirm, picker);
		assertEquals("浙江省杭州市滨江区网商路599号 公司前台", text(screen, R.id.tv_address));
		// the coupon picked before stays picked
		assertEquals("10", text(screen, R.id.tv_coupon));

		type(screen, R.id.et_mark, "请周末送");
		// no pay password yet: the user opens one, then comes back and pays
		click(screen, R.id.btn_pay);
		// Pressing pay while user 1 has no pay password shows this toast and moves to the screen
		// that opens one.
		waitForToast("请开启支付密码");
		Activity open = away(confirm);
		assertEquals(OpenPayPwdActivity.class, open.getClass());
		pin(open, "246810");
		waitFinishing(open);
		// The PIN typed on that screen is what the server stores for user 1.
		assertEquals("246810", server.store.user("1").optString("pay_pwd"));
		back(confirm, open);
		// The loading dialog from the refused pay press must be dismissed by the time the user
		// returns, or it would cover the screen for the second press.
		assertFalse("a loading dialog is left over the screen", ShadowDialog.getLatestDialog().isShowing());
		assertEquals("10", text(screen, R.id.tv_coupon));

		click(screen, R.id.btn_pay);
		waitForToast("下单成功");
		OrderPayActivity pay = next(OrderPayActivity.class);
		JSONArray orders = server.store.list("orders");
		// The new order is taken to be the last one the server stored.
		JSONObject made = orders.getJSONObject(orders.length() - 1);
		assertEquals(made.getString("order_no"), pay.getIntent().getStringExtra("order_no"));
		// 82.65 less the coupon of 10 gives 72.65, the same amount that the pay screen shows.
		assertEquals("72.65", made.getString("pay_amount"));
		assertEquals("72.65", text(pay, R.id.tv_total_price));
		assertEquals("1", made.getString("coupid"));
		assertEquals("1", made.getString("express_id"));
		assertEquals("网商路599号 公司前台", made.getString("accept_address"));
		assertEquals("请周末送", made.getString("message"));
		assertEquals(2, made.getJSONArray("goods").length());
		assertNull(server.store.find("cart", "id", "2"));
		assertNull(server.store.find("cart", "id", "3"));
		assertEquals("2", server.store.find("coupons", "id", "1").getString("State"));
	}

	/** What the order screen shows and hands to the pay screen: exact cents, the coupon taken off once however often pay is pressed. */
	@Test
	public void theOrderAmountIsExactInCentsAndTakesTheCouponOffOnceAfterARefusal() throws Exception {
		// A pay password set up front skips the open-password detour of the first test.
		server.store.user("1").put("pay_pwd", "135790");
		server.store.find("cart", "id", "2").put("price", "19.90");
		Activity screen = confirmTwoLines().get();
		// 2 × 19.90 + 49 = 88.80 at 9.5折
		assertEquals("84.36", text(screen, R.id.tv_total_price));
		click(screen, R.id.rl_coupon);
		ListView coupons = (ListView) popup().findViewById(R.id.lv_check);
		coupons.performItemClick(coupons.getChildAt(0), 0, 0);
		popup().findViewById(R.id.btn_ok).performClick();
		// Keeps the previous network state so that it can be put back after the offline press.
		NetworkInfo network = CartTest.network(null);
		click(screen, R.id.btn_pay);
		waitForToast("网络连接失败，请检查网络");
		// A failed request must still close the loading dialog.
		assertFalse("the loading dialog stays over the screen", CartTest.loadingShown());
		CartTest.network(network);
		// the coupon of 10 went on another order meanwhile: this one is refused, the user takes the coupon of 20
		server.store.find("coupons", "id", "1").put("State", "2");
		click(screen, R.id.btn_pay);
		waitForToast("该优惠券不可用");
		click(screen, R.id.rl_coupon);
		coupons = (ListView) popup().findViewById(R.id.lv_check);
		coupons.performItemClick(row(coupons, 2, 1), 1, 1);
		popup().findViewById(R.id.btn_ok).performClick();
		click(screen, R.id.btn_pay);
		waitForToast("下单成功");
		// 84.36 less the coupon of 20 is 64.36. Only the second coupon comes off, once, though pay
		// was pressed three times.
		assertEquals("64.36", text(next(OrderPayActivity.class), R.id.tv_total_price));
	}
}
