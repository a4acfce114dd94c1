/*
 * Walks the points pages. openPoints goes through the account screen to the points screen and
 * waits for its goods grid, openGoods opens one goods' detail, and exchange taps through the
 * confirmation popup. After each exchange the tests check both the screens and the server's store:
 * the points balance, the exchanges list and the point_log list, with lastOf reading the newest
 * entry. The withdrawn-goods and short-points tests check that a refused exchange leaves the
 * balance untouched.
 */
package cn.melvirio.simpleshopping.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.activity.BounsExchangeDeatailsActivity;
import cn.melvirio.simpleshopping.activity.BounsGoodsDeatilActivity;
import cn.melvirio.simpleshopping.activity.ExchangeRecordActivity;
import cn.melvirio.simpleshopping.activity.MyBounsActivity;
import cn.melvirio.simpleshopping.activity.MyReceiveAddress2Activity;
import shopserver.Store;

/** Job 45: points, the exchange goods, an exchange (with an address where needed), the points log, the records. */
public class PointsTest extends MeBase {

	private Activity openPoints() throws Exception {
		Activity account = menuOpens(startLoggedIn(), "我的账户");
		// settle lets the account screen finish loading before its points link is tapped.
		settle();
		click(account, R.id.tv_mybonus);
		final Activity points = next();
		assertTrue(points instanceof MyBounsActivity);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				GridView grid = (GridView) points.findViewById(R.id.gridview_goods);
				return grid.getAdapter() != null && grid.getAdapter().getCount() > 0;
			}
		});
		settle();
		return points;
	}

	/** Taps goods at this position of the grid and waits for its detail. */
	private Activity openGoods(Activity points, int position) throws Exception {
		GridView grid = (GridView) points.findViewById(R.id.gridview_goods);
		// The grid is clicked with no row view and the position doubling as the id; the detail
		// screen is then taken from the started intents.
		assertTrue(grid.performItemClick(null, position, position));
		final Activity detail = next();
		assertTrue(detail instanceof BounsGoodsDeatilActivity);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A non-empty goods name shows the detail has loaded.
				return ((TextView) detail.findViewById(R.id.tv_bounsgoodsname)).getText().length() > 0;
			}
		});
		return detail;
	}

	/** 立即兑换, then 确定兑换 in the confirmation. */
	private void exchange(Activity detail, String confirmation) throws Exception {
		click(detail, R.id.tv_exchange);
		View sure = popup();
		// The confirmation text names the points and the goods on two lines, split by a newline
		// with spaces around it.
		assertEquals(confirmation, text(sure, R.id.tv_goodsexchangedesc));
		assertTrue(sure.findViewById(R.id.tv_exchange).performClick());
	}

	private JSONObject lastOf(String list) {
		JSONArray all = server.store.list(list);
		// optJSONObject answers null on an empty list, since index -1 is out of range.
		return all.optJSONObject(all.length() - 1);
	}

	@Test
	public void exchangeTakesThePointsAndShowsInTheLogAndTheRecords() throws Exception {
		Activity points = openPoints();
		assertEquals("800", text(points.getWindow().getDecorView(), R.id.tv_mybouns));
		GridView grid = (GridView) points.findViewById(R.id.gridview_goods);
		assertEquals(20, grid.getAdapter().getCount());
		View first = grid.getAdapter().getView(0, null, grid);
		assertEquals("10元话费充值卡", text(first, R.id.tv_goodsname));
		assertEquals("100积分", text(first, R.id.tv_needpay));

		Activity detail = openGoods(points, 0);
		assertEquals("100积分", text(detail.getWindow().getDecorView(), R.id.tv_boundsneedpay));
		exchange(detail, "使用100积分兑换 \n 10元话费充值卡");
		waitForToast("兑换成功");
		String code = lastOf("exchanges").getString("order_no");
		assertEquals(code, text(popup(), R.id.tv_goodsexchangecode));
		// 800 points minus the 100 just spent leaves 700 for user 1.
		assertEquals(700, server.store.points("1"));
		JSONObject log = lastOf("point_log");
		// The exchange is logged with styles 4 and a value of 100, which the log page shows as 兑换
		// and -100.
		assertEquals("4", log.getString("styles"));
		assertEquals("100", log.getString("value"));

		click(points, R.id.tv_bounsdetails);
		Activity logPage = next();
		assertTrue(logPage instanceof BounsExchangeDeatailsActivity);
		ListView logList = (ListView) logPage.findViewById(R.id.lv_msglist);
		waitForRows(logList, 20);
		View newest = row(logList, 0);
		assertEquals("兑换", text(newest, R.id.tv_type));
		assertEquals("-100", text(newest, R.id.tv_price));
		// The first ten characters of Store.now() are the date part that the log row shows.
		assertEquals(Store.now().substring(0, 10), text(newest, R.id.tv_date));

		click(points, R.id.tv_changehistory);
		Activity records = next();
		assertTrue(records instanceof ExchangeRecordActivity);
		ListView recordList = (ListView) records.findViewById(R.id.lv_msglist);
		waitForRows(recordList, 20);
		View record = row(recordList, 0);
		assertEquals("10元话费充值卡", text(record, R.id.tv_msg_title));
		assertEquals("100积分", text(record, R.id.tv_needbouns));
		// The record shows the same order_no as the popup's exchange code.
		assertEquals("兑换码：" + code, text(record, R.id.tv_exchangecode));
	}

	@Test
	public void goodsWithdrawnWhileListedAreNotExchanged() throws Exception {
		Activity points = openPoints();
		// Renaming the stored goods' id keeps it in the grid that is already loaded, while any
		// lookup by id 1 now finds nothing.
		server.store.find("exchange_goods", "id", "1").put("id", "withdrawn");
		GridView grid = (GridView) points.findViewById(R.id.gridview_goods);
		assertTrue(grid.performItemClick(null, 0, 0));
		Activity detail = next();
		settle();
		click(detail, R.id.tv_exchange);
		// The exchange tap cannot fetch the goods, so it shows the error toast instead of opening
		// the confirmation popup.
		assertEquals("获取商品详情信息失败，请检查网络", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		// The balance stays at 800.
		assertEquals(800, server.store.points("1"));
	}

	@Test
	public void goodsSentHomeAskForAnAddressAndShortPointsAreRefused() throws Exception {
		// Grid position 14 holds the goods whose id is 15, as the find on goods_id below shows; at
		// 680 points it costs less than the 800 held.
		Activity detail = openGoods(openPoints(), 14);
		exchange(detail, "使用680积分兑换 \n 10000mAh移动电源");
		assertEquals("请选择收货地址。", ShadowToast.getTextOfLatestToast());
		// The detail asked for an address with a for-result intent; it is kept to start the picker
		// by hand and to return the picker's result.
		ShadowActivity.IntentForResult asked = shadowOf(detail).getNextStartedActivityForResult();
		// opened with no network, the picker says so and leaves no loading dialog over itself
		ConnectivityManager cm = (ConnectivityManager) detail.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// The network is cut after the exchange's request but before the picker is created, so the
		// picker's first load happens offline; the old network info is kept to restore.
		shadowOf(cm).setActiveNetworkInfo(null);
		ActivityController<MyReceiveAddress2Activity> controller = Robolectric.buildActivity(
				MyReceiveAddress2Activity.class, asked.intent).setup();
		assertEquals("网络连接失败,请检查网络", ShadowToast.getTextOfLatestToast());
		assertFalse("a loading dialog is left over the screen", ShadowDialog.getLatestDialog().isShowing());
		shadowOf(cm).setActiveNetworkInfo(online);
		// Pausing and resuming the picker makes it load again now that the network is back.
		Activity picker = controller.pause().resume().get();
		ListView addresses = (ListView) picker.findViewById(R.id.lv_addressList);
		waitForRows(addresses, 2);
		assertEquals("浙江省杭州市滨江区网商路599号 公司前台", text(row(addresses, 1), R.id.tv_address));
		addresses.performItemClick(null, 1, 1);
		assertTrue(picker.isFinishing());
		// The picker's result is handed to the detail screen by hand, which then completes the
		// exchange.
		shadowOf(detail).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		waitForToast("兑换成功");
		JSONObject exchange = server.store.find("exchanges", "goods_id", "15");
		assertEquals("1", exchange.getString("acceptid"));
		// 800 - 680 = 120 points remain, and the exchange records address id 1 as acceptid.
		assertEquals(120, server.store.points("1"));

		// the points now left (120) are too few for the same goods again
		ShadowToast.reset();
		// Drains every intent started so far, so the check below sees only screens started by the
		// second attempt.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// forget the screens started so far
		}
		exchange(detail, "使用680积分兑换 \n 10000mAh移动电源");
		assertEquals("账户积分不足，无法兑换。", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// 120 is below 680, so the second exchange is refused, no address picker starts and the
		// balance stays 120.
		assertEquals(120, server.store.points("1"));
	}
}
