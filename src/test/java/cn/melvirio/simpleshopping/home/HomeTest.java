/*
 * Drives the home tab against the fake server's seeded data. It checks what the lists, ad pager
 * and flash-sale panel show, that each tap starts the expected screen with the expected extras,
 * and that leaving the tab stops its timers. Other tests change the store before opening the tab
 * to cover an empty headline list, a blank draw time, repeated sign-ins across a day boundary, and
 * the menu grid's date gates. configure writes the config dates the grid checks, and lastSignIn
 * picks the newest point log record so its time can be moved back a day.
 */
package cn.melvirio.simpleshopping.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.activity.BuyingTimeLimitActivity;
import cn.melvirio.simpleshopping.activity.CommonGoodsDetailActivity;
import cn.melvirio.simpleshopping.activity.GoodTelNumBuyActivity;
import cn.melvirio.simpleshopping.activity.GrabEnvelopeActivity;
import cn.melvirio.simpleshopping.activity.GrabEnvelopeActivity2;
import cn.melvirio.simpleshopping.activity.MainActivity;
import cn.melvirio.simpleshopping.activity.MessageListActivity;
import cn.melvirio.simpleshopping.activity.MobileSenseActivity;
import cn.melvirio.simpleshopping.activity.MyAccountActivity;
import cn.melvirio.simpleshopping.activity.MyRecommendBodyActivity;
import cn.melvirio.simpleshopping.activity.NewActiveActivity;
import cn.melvirio.simpleshopping.activity.SearchActivity;
import cn.melvirio.simpleshopping.activity.StoreTopNewsActivity;
import cn.melvirio.simpleshopping.bean.Ad;
import cn.melvirio.simpleshopping.bean.Mobile;
import shopserver.Store;

/** Jobs 12-14: the home tab, the daily sign-in and the menu grid with its time gates. */
public class HomeTest extends HomeBase {

	@Test
	public void homeTabFillsItsPartsAndItsClicksOpenTheirScreens() throws Exception {
		MainActivity main = tab(1);
		View home = tabView(main);
		ListView list = (ListView) home.findViewById(R.id.lv_recommendgoods);
		// Position 0 is a header part (a tap there starts nothing, below), so the first goods row
		// sits at position 1.
		rows(list, 6);
		assertEquals("荣光 7 双卡双待手机", ((Mobile) list.getItemAtPosition(1)).title);
		assertEquals(3, ((ViewPager) home.findViewById(R.id.rvp_ad)).getAdapter().getCount());
		assertEquals("本店周年庆，全场手机九折起",
				((Ad) ((ListView) home.findViewById(R.id.lv_hotnews)).getAdapter().getItem(0)).title);
		Ad winner = (Ad) ((ListView) home.findViewById(R.id.lv_lotterylist)).getAdapter().getItem(0);
		assertEquals("136****5672 移动电源", winner.content + " " + winner.title);
		assertEquals("￥899 6.9折", text(home, R.id.tv_panicbuyprice1) + " " + text(home, R.id.tv_panicbuydiscount1));
		assertEquals("距结束", text(home, R.id.tv_panicbuy_state));
		// The countdown must read 04:xx:xx or 05:xx:xx, so the seeded sale must end between four
		// and six hours from now.
		assertTrue(text(home, R.id.tv_panicbuy_time).matches("0[45]:\\d\\d:\\d\\d"));
		assertEquals(View.VISIBLE, home.findViewById(R.id.iv_whitepoint).getVisibility());

		tapRow(list, 1);
		// Each started call consumes one intent, so the checks must follow the taps in this order.
		assertEquals("6", started(CommonGoodsDetailActivity.class).getStringExtra("id"));
		tapRow(list, 0);// a blank part of the header
		assertTrue(noStart());
		((ViewPager) home.findViewById(R.id.rvp_ad)).getChildAt(0).performClick();
		assertEquals("1", started(CommonGoodsDetailActivity.class).getStringExtra("id"));
		home.findViewById(R.id.iv_telimg1).performClick();
		assertEquals("2", started(CommonGoodsDetailActivity.class).getStringExtra("id"));
		home.findViewById(R.id.ll_panicbuygoods1).performClick();
		Intent panic = started(CommonGoodsDetailActivity.class);
		// Joined so one assert checks both extras. The default 1 means a missing type extra would
		// show as 1, not 3.
		assertEquals("3 3", panic.getStringExtra("id") + " " + panic.getIntExtra("type", 1));
		// The sale time passed on must be the store's buy_time unchanged.
		assertEquals(server.store.data.getJSONObject("panic").getString("buy_time"), panic.getStringExtra("panictime"));
		home.findViewById(R.id.ll_spaniccl).performClick();
		started(BuyingTimeLimitActivity.class);
		home.findViewById(R.id.ll_topmenu).performClick();
		started(StoreTopNewsActivity.class);
		home.findViewById(R.id.et_searchet).performClick();
		// Tapping the box starts SearchActivity with an empty key extra.
		assertEquals("", started(SearchActivity.class).getStringExtra("key"));
		home.findViewById(R.id.iv_msgnotify).performClick();
		started(MessageListActivity.class);
		// Opening the messages hides the unread dot that was visible at the start.
		assertEquals(View.GONE, home.findViewById(R.id.iv_whitepoint).getVisibility());

		// leaving the tab stops its two tickers and its countdown
		Object[] tickers = { home.findViewById(R.id.lv_hotnews), home.findViewById(R.id.lv_lotterylist) };
		// The old tab's view and object are kept in locals, because after the switch tabView would
		// give the new tab.
		Object first = main.contentView;
		// Before leaving, each of the two lists has a tick queued in one of its handlers, and the
		// tab's handler field holds the countdown tick.
		assertTrue(ticking(tickers[0]) && ticking(tickers[1]) && ticking(first, "handler"));
		main.findViewById(R.id.ll_secondview).performClick();
		settle();
		// All three must have no message 0 left once the second tab is shown.
		assertFalse(ticking(tickers[0]) || ticking(tickers[1]) || ticking(first, "handler"));
	}

	private static boolean ticking(Object ticker) {
		// A ticker counts as running when either of its two handler fields has a message 0 queued.
		return ticking(ticker, "scrollHandler") || ticking(ticker, "selectHandler");
	}

	@Test
	public void anEmptyHeadlineListAndAnEmptyDrawTimeLeaveTheHomeTabWorking() throws Exception {
		// Removing the news key entirely and blanking the draw start time must not stop the goods
		// list from filling.
		server.store.data.remove("news");
		server.store.data.getJSONObject("config").put("wheel_ben_time", "");
		View home = tabView(tab(1));
		rows((ListView) home.findViewById(R.id.lv_recommendgoods), 6);
		// Runs what is still queued after the goods rows appear, so the headline adapter is in
		// place before it is read.
		settle();
		assertEquals(0, ((ListView) home.findViewById(R.id.lv_hotnews)).getAdapter().getCount());
		waitForToast("获取抽奖时间失败");
	}

	@Test
	public void signInAddsPointsOnceADay() throws Exception {
		View home = tabView(tab(1));
		// User 1's points are read before the tap, so the checks are relative to whatever was
		// seeded.
		int points = server.store.points("1");
		home.findViewById(R.id.tv_signin).performClick();
		waitForPopup();
		assertEquals("恭喜您获得  +5 积分！", text(popup(), R.id.tv_fen));
		assertEquals(points + 5, server.store.points("1"));

		home.findViewById(R.id.tv_signin).performClick();
		// A second tap on the same day is refused with a toast and leaves the points as they were.
		waitForToast("今天已经签到过了");
		assertEquals(points + 5, server.store.points("1"));

		// the next day: yesterday's sign-in no longer counts
		JSONObject last = lastSignIn();
		// Moving the newest log record back 86400000 ms, one day, makes the next tap count as a
		// new day. Store.time turns the shifted milliseconds into the store's time value.
		last.put("add_time", Store.time(System.currentTimeMillis() - 86400000L));
		home.findViewById(R.id.tv_signin).performClick();
		// Waited for rather than asserted at once. Points must reach the start plus 10, from two
		// +5 sign-ins.
		waitFor(new java.util.concurrent.Callable<Boolean>() {
			@Override
			public Boolean call() {
				return server.store.points("1") == points + 10;
			}
		});
	}

	@Test
	public void menuGridOpensTheDrawsInsideTheirTimes() throws Exception {
		// Days 0 puts both windows on today, so cells 1 and 2 open their screens.
		configure(0);
		GridView grid = (GridView) tabView(tab(1)).findViewById(R.id.grid_function);
		grid.getChildAt(1).performClick();
		started(GrabEnvelopeActivity.class);
		grid.getChildAt(2).performClick();
		started(GrabEnvelopeActivity2.class);
	}

	@Test
	public void menuGridOpensItsScreensAndRefusesTheDrawsOutsideTheirTimes() throws Exception {
		// Days 1 puts both windows on tomorrow, so now lies outside them and cells 1 and 2 only
		// toast.
		configure(1);
		GridView grid = (GridView) tabView(tab(1)).findViewById(R.id.grid_function);
		grid.getChildAt(1).performClick();
		assertEquals("现在不是抢红包时间", lastToast());
		grid.getChildAt(2).performClick();
		assertEquals("现在不是抽奖时间", lastToast());
		// Neither refused cell may start an activity.
		assertTrue(noStart());
		// The index matches the grid cell. Nulls skip cells 1 and 2, which are checked above, and
		// cell 7 has no screen.
		Class<?>[] screens = { NewActiveActivity.class, null, null, GoodTelNumBuyActivity.class,
				MyRecommendBodyActivity.class, MyAccountActivity.class, MobileSenseActivity.class };
		for (int i = 0; i < screens.length; i++) {
			if (screens[i] != null) {
				grid.getChildAt(i).performClick();
				// asSubclass only narrows the Class type for started; it throws if the class is
				// not an Activity.
				started(screens[i].asSubclass(android.app.Activity.class));
			}
		}
		grid.getChildAt(7).performClick();
		assertEquals("正在研发中，敬请期待", lastToast());
	}

	/** Config_list's red-envelope week day and big-draw day: today (days 0) or tomorrow (1), all day long. */
	private static void configure(int days) throws Exception {
		Calendar day = Calendar.getInstance();
		// Calendar.add rolls over month and year ends, so tomorrow on the 31st becomes the 1st of
		// the next month.
		day.add(Calendar.DAY_OF_MONTH, days);
		String date = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
		JSONObject config = server.store.data.getJSONObject("config");
		// Maps Calendar's Sunday=1..Saturday=7 to Monday=1..Sunday=7. For example, Monday 2 gives
		// (2+5)%7+1 = 1, Sunday 1 gives (1+5)%7+1 = 7, and Saturday 7 gives 6.
		config.put("lottey_Week", String.valueOf((day.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1));
		// The windows span the whole day, so the result does not depend on the time the test runs.
		config.put("lottey_ben_time", date + " 00:00:00");
		config.put("lottey_end_time", date + " 23:59:59");
		config.put("wheel_ben_time", date + " 00:00:00");
		config.put("wheel_end_time", date + " 23:59:59");
	}

	private static JSONObject lastSignIn() {
		org.json.JSONArray log = server.store.list("point_log");
		// The last element is taken as the newest sign-in. An empty log gives index -1, for which
		// optJSONObject returns null.
		return log.optJSONObject(log.length() - 1);
	}
}
