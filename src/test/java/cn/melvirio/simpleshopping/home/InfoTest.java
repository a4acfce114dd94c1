/*
 * Follows the info screens reached from the home and me tabs through the fake server's seeded
 * data. It covers message and headline lists with their details, the activity list with sign-up
 * and paging, the phone-tips list with its search and stored history, and the member level page.
 * Each new screen is picked up with next or nextController, lists are awaited with rows, and
 * results are checked on screen and in the server's store or the app's shared preferences. The
 * tips search keeps its controller in tipsSearch, so leave can take it through pause, stop and
 * destroy before the history is read.
 */
package cn.melvirio.simpleshopping.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.activity.ActiveDetailActivity;
import cn.melvirio.simpleshopping.activity.MainActivity;
import cn.melvirio.simpleshopping.activity.MemberLevelActivity;
import cn.melvirio.simpleshopping.activity.MessageListActivity;
import cn.melvirio.simpleshopping.activity.MobileCommonSenseDetailActivity;
import cn.melvirio.simpleshopping.activity.MobileSenseActivity;
import cn.melvirio.simpleshopping.activity.MsgDetailActivity;
import cn.melvirio.simpleshopping.activity.NewActiveActivity;
import cn.melvirio.simpleshopping.activity.StoreTopNewsActivity;
import cn.melvirio.simpleshopping.activity.StoreTopnewsDetailsActivity;
import cn.melvirio.simpleshopping.bean.Ad;
import cn.melvirio.simpleshopping.bean.MsgBean;

/** Jobs 21-25: messages, headlines, activities, phone tips and the member level. */
public class InfoTest extends HomeBase {

	@Test
	public void messagesListAndDetailAndTheDotGoesAfterReading() throws Exception {
		// Marks messages 1-3 as read for user 1 before the app starts, so only the others are
		// unread.
		for (int id = 1; id <= 3; id++) {
			JSONObject read = new JSONObject().put("user_id", "1").put("message_id", String.valueOf(id));
			server.store.list("message_reads").put(read);
		}
		final MainActivity main = tab(1);
		tabView(main).findViewById(R.id.iv_msgnotify).performClick();
		Activity list = next(MessageListActivity.class);
		ListView lv = (ListView) list.findViewById(R.id.lv_msglist);
		rows(lv, 4);
		assertEquals("新活动报名中", ((Ad) lv.getItemAtPosition(0)).title);
		tapRow(lv, 0);
		Activity detail = next(MsgDetailActivity.class);
		waitText(detail.getWindow().getDecorView(), R.id.tv_activetitle, "新活动报名中");
		assertEquals("消息详情", text(detail, R.id.tv_msgtitle));
		// Only the length is fixed, ten characters as in a yyyy-MM-dd date, not the value.
		assertEquals(10, text(detail, R.id.tv_activedate).length());

		// After switching away and back, the poll reads tabView afresh each time and allows null,
		// since the home view may not be in place right after the switch.
		main.findViewById(R.id.ll_secondview).performClick();
		settle();
		main.findViewById(R.id.ll_firstview).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				View home = tabView(main);
				return home != null && home.findViewById(R.id.iv_whitepoint).getVisibility() == View.GONE;
			}
		});
	}

	@Test
	public void headlinesListAndDetailWithShare() throws Exception {
		tabView(tab(1)).findViewById(R.id.ll_topmenu).performClick();
		Activity news = next(StoreTopNewsActivity.class);
		ListView lv = (ListView) news.findViewById(R.id.lv_msglist);
		rows(lv, 4);
		tapRow(lv, 1);
		Activity detail = next(StoreTopnewsDetailsActivity.class);
		waitText(detail.getWindow().getDecorView(), R.id.tv_activetitle, "新款平板到货，欢迎到店体验");
		assertEquals("头条详情", text(detail, R.id.tv_msgtitle));
		click(detail, R.id.iv_share);
		popup().findViewById(R.id.ll_shared_qq).performClick();
		// Sharing fails in this test set-up, and the screen must say so with a toast.
		waitForToast("分享失败");
	}

	@Test
	public void activitiesEnrollOncePageToTheEndAndOpenTheirDetail() throws Exception {
		// Cell 0 of the menu grid opens the activity list.
		menu(0);
		Activity act = next(NewActiveActivity.class);
		final ListView lv = (ListView) act.findViewById(R.id.lv_msglist);
		// The first page holds 20 rows.
		rows(lv, 20);
		// row joins the title and the sign-up count, so the count can be watched while the sign-up
		// runs.
		assertEquals("第22期 手机摄影大赛 已报名人数：2人", row(lv, 0));
		assertEquals("活动地点：本店一楼体验区。报名即送精美礼品一份。", text(lv.getChildAt(0), R.id.tv_msgcontent));
		lv.getChildAt(0).findViewById(R.id.tv_enrollbynow).performClick();
		waitForPopup();
		// The first row's count goes from 2 to 3; it is polled rather than read once.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return row(lv, 0).endsWith("3人");
			}
		});
		// Dismissing the pop-up must neither reload nor drop rows.
		popup().performClick();
		settle();
		assertEquals(20, lv.getCount());
		// Exactly one store record for this user and activity 22, so the sign-up was saved once.
		assertEquals(1, count("signups", "activity_id", "22", "user_id", "1"));
		lv.getChildAt(0).findViewById(R.id.tv_enrollbynow).performClick();
		waitForToast("您已报名");
		// The refused second tap adds nothing: 3 sign-ups for activity 22 in all, the 2 already
		// shown plus this user's.
		assertEquals(3, count("signups", "activity_id", "22"));

		// The first scroll to the end loads the next page, taking 20 rows to 22. The second scroll
		// finds nothing more and only toasts.
		scrollToEnd(lv);
		rows(lv, 22);
		scrollToEnd(lv);
		waitForToast("已加载全部");
		assertEquals(22, lv.getCount());
		// Row 21 is the last one loaded.
		tapRow(lv, 21);
		Activity detail = next(ActiveDetailActivity.class);
		waitText(detail.getWindow().getDecorView(), R.id.tv_activetitle, "第1期 新品体验会");
		click(detail, R.id.iv_share);
		popup().findViewById(R.id.ll_shared_weixin).performClick();
		waitForToast("分享失败");
	}

	@Test
	public void phoneTipsListAndDetail() throws Exception {
		menu(6);
		Activity sense = next(MobileSenseActivity.class);
		ListView lv = (ListView) sense.findViewById(R.id.lv_msglist);
		rows(lv, 5);
		tapRow(lv, 1);
		Activity detail = next(MobileCommonSenseDetailActivity.class);
		assertEquals("手机进水了怎么办", text(detail, R.id.tv_activetitle));
		// The shown date must be the store's add_time for help record 2, unchanged.
		assertEquals(server.store.find("help", "id", "2").getString("add_time"), text(detail, R.id.tv_activedate));
	}

	@Test
	public void phoneTipsSearchHistoryIsSavedOnLeavingFillsAndSearchesAndClears() throws Exception {
		menu(6);
		Activity sense = next(MobileSenseActivity.class);
		Activity search = openSearch(sense);
		// Searching with an empty box only toasts.
		click(search, R.id.tv_startsearch);
		assertEquals("请输入搜索内容", lastToast());
		type(search, R.id.et_search, "电池");
		click(search, R.id.tv_startsearch);
		ListView result = (ListView) search.findViewById(R.id.lv_searchresult);
		rows(result, 1);
		tapRow(result, 0);
		// Opening a result does not end the search screen, which is used again below.
		assertEquals("手机电池如何保养", text(next(MobileCommonSenseDetailActivity.class), R.id.tv_activetitle));
		type(search, R.id.et_search, "耳机");
		click(search, R.id.tv_startsearch);
		waitForToast("搜索结果为空");
		leave();
		// Both terms are kept, even the one with no results, joined by # in the order searched.
		assertEquals("电池#耳机", history());

		search = openSearch(sense);
		ListView past = (ListView) search.findViewById(R.id.lv_searchhistorylist);
		assertEquals(2, past.getCount());
		// Tapping a history row fills the box and runs the search again.
		tapRow(past, 0);
		assertEquals("电池", text(search, R.id.et_search));
		rows((ListView) search.findViewById(R.id.lv_searchresult), 1);
		click(search, R.id.tv_clearsearchhistory);
		// Clearing drops the adapter rather than emptying it, so getAdapter gives null.
		assertNull(past.getAdapter());
		leave();
		// After clearing, the stored history is an empty string rather than a missing key, and a
		// reopened screen shows no history adapter.
		assertEquals("", history());
		assertNull(((ListView) openSearch(sense).findViewById(R.id.lv_searchhistorylist)).getAdapter());
	}

	@Test
	public void memberLevelFromTheMeTab() throws Exception {
		MainActivity main = tab(5);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Both keys must be non-empty before the level page opens, so the check does not
				// run ahead of the me tab's data.
				return spString("exphtml").length() > 0 && spString("level").length() > 0;
			}
		});
		tabView(main).findViewById(R.id.rl_memeber_level).performClick();
		Activity level = next(MemberLevelActivity.class);
		assertEquals("银卡会员", text(level, R.id.tv_title));
		assertEquals("再消费1140经验升级为金卡会员", text(level, R.id.tv_level));
		ListView lv = (ListView) level.findViewById(R.id.lv_contentlist);
		rows(lv, 3);
		tapRow(lv, 0);
		assertEquals("如何提升会员等级", text(next(MobileCommonSenseDetailActivity.class), R.id.tv_activetitle));
		click(level, R.id.img_back);
		// Back only finishes the level page; the test ends without driving its lifecycle further.
		assertTrue(level.isFinishing());
	}

	/** Taps a cell of the home tab's menu grid. */
	private void menu(int cell) throws Exception {
		((GridView) tabView(tab(1)).findViewById(R.id.grid_function)).getChildAt(cell).performClick();
	}

	private static String row(ListView lv, int position) {
		// The cast fails if the list's items are not MsgBean.
		MsgBean a = (MsgBean) lv.getItemAtPosition(position);
		return a.title + " " + a.peopleCount;
	}

	/**
	 * Set by openSearch and used by leave. Each openSearch replaces it, so leave acts on the
	 * latest search screen.
	 */
	private ActivityController<? extends Activity> tipsSearch;

	/** Opens the tips search from the tips list's search icon. */
	private Activity openSearch(Activity sense) throws Exception {
		click(sense, R.id.iv_search);
		// Taken right after the click, so it wraps the search screen just started.
		tipsSearch = nextController();
		return tipsSearch.get();
	}

	/** Backs out of the tips search: it finishes and ends, as Android ends it. */
	private void leave() {
		click(tipsSearch.get(), R.id.iv_back);
		assertTrue(tipsSearch.get().isFinishing());
		// Driving the controller through to destroy gives the screen its end-of-life calls, which
		// a finish alone does not bring about here.
		tipsSearch.pause().stop().destroy();
	}

	private static String history() {
		// A null result means the key was never written.
		return RuntimeEnvironment.getApplication().getSharedPreferences("mobile_sense", Context.MODE_PRIVATE)
				.getString("search_history", null);
	}

	private static String spString(String key) {
		// Read with an empty default, so the poll above sees length 0 for a key not yet stored.
		return cn.melvirio.simpleshopping.application.BaseApplication.sp.getString(key, "");
	}
}
