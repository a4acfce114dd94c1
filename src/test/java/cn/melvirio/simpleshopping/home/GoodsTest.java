/*
 * Tests the goods screens reached from MainActivity's tabs through HomeBase helpers. They cover
 * category paging, search, the panic-buy countdown, the goods detail (specs, cart, share, buy now,
 * collect), paged comments and the number shop's filters. tab(n) and tabView open a tab, rows()
 * waits for a list to reach a count, and tapRow with started/next follows the intent that is
 * fired. The server store is checked with count() or read directly. Several tests alter the store
 * first, removing goods or making a field throw, to drive the failure paths.
 */
package cn.melvirio.simpleshopping.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.Set;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.activity.AllCriticalActivity;
import cn.melvirio.simpleshopping.activity.BuyingTimeLimitActivity;
import cn.melvirio.simpleshopping.activity.CommonGoodsDetailActivity;
import cn.melvirio.simpleshopping.activity.ConfirmOrderActivity;
import cn.melvirio.simpleshopping.activity.GoodTelNumBuyActivity;
import cn.melvirio.simpleshopping.activity.MainActivity;
import cn.melvirio.simpleshopping.activity.SearchActivity;
import cn.melvirio.simpleshopping.bean.GoodsInfoBean;
import cn.melvirio.simpleshopping.bean.Mobile;
import cn.melvirio.simpleshopping.bean.MobileCategory;

/** Jobs 15-20: categories, search, panic buy, the goods detail, its comments and the phone-number shop. */
public class GoodsTest extends HomeBase {

	@Test
	public void categoriesPageThroughTheirGoodsAndStopAtTheEnd() throws Exception {
		// The category tab starts on the first of 4 categories with 18 goods. Scrolling to the end
		// loads the rest, 21 in all. A second scroll adds nothing, and the 21 ids are distinct, so
		// no page is fetched twice.
		View second = tabView(tab(2));
		ListView cates = (ListView) second.findViewById(R.id.lv_category);
		GridView grid = (GridView) second.findViewById(R.id.gridview_goods);
		rows(grid, 18);
		assertEquals("全部", ((MobileCategory) cates.getItemAtPosition(0)).title);
		assertEquals(4, cates.getCount());
		scrollToEnd(grid);
		assertEquals(21, grid.getCount());
		scrollToEnd(grid);
		Set<String> ids = new HashSet<String>();
		for (int i = 0; i < grid.getCount(); i++) {
			ids.add(((Mobile) grid.getItemAtPosition(i)).id);
		}
		assertEquals(21, ids.size());
		assertEquals(21, grid.getCount());

		// Category row 2 shows 8 goods, and its first opens detail with id "14". The search box
		// opens SearchActivity with an empty "key" extra.
		tapRow(cates, 2);
		rows(grid, 8);
		tapRow(grid, 0);
		assertEquals("14", started(CommonGoodsDetailActivity.class).getStringExtra("id"));
		second.findViewById(R.id.tv_searchet).performClick();
		assertEquals("", started(SearchActivity.class).getStringExtra("key"));
	}

	@Test
	public void searchFindsGoodsByNameEmptiesTheListWhenNothingIsFoundOrTheSearchFailsAndRefusesAnEmptySearch() throws Exception {
		tabView(tab(1)).findViewById(R.id.et_searchet).performClick();
		Activity search = next(SearchActivity.class);
		// An empty search is refused with a toast.
		click(search, R.id.tv_startsearch);
		assertEquals("请输入搜索内容", lastToast());
		type(search, R.id.et_search, "耳机");
		click(search, R.id.tv_startsearch);
		ListView list = (ListView) search.findViewById(R.id.lv_msglist);
		rows(list, 3);
		// The third of the three hits opens detail id "21".
		tapRow(list, 2);
		assertEquals("21", started(CommonGoodsDetailActivity.class).getStringExtra("id"));
		// A search with no hits empties the list. A repeat search fills it again, and a failing
		// request empties it too rather than leaving old results.
		type(search, R.id.et_search, "对讲机");
		click(search, R.id.tv_startsearch);
		waitForToast("搜索结果为空");
		rows(list, 0);
		type(search, R.id.et_search, "耳机");
		click(search, R.id.tv_startsearch);
		rows(list, 3);
		server.store.list("goods").put(JSONObject.NULL);// the server now fails on the goods list
		click(search, R.id.tv_startsearch);
		waitForToast("获取商品列表失败。");
		rows(list, 0);
	}

	@Test
	public void panicBuyListCountsDownAndOpensThePanicDetail() throws Exception {
		tabView(tab(1)).findViewById(R.id.ll_spaniccl).performClick();
		ActivityController<? extends Activity> panicScreen = nextController();
		Activity panic = panicScreen.get();
		assertTrue(panic instanceof BuyingTimeLimitActivity);
		ListView list = (ListView) panic.findViewById(R.id.lv_panicbuy);
		rows(list, 4);
		assertEquals("距结束", text(panic, R.id.tv_panicbuy_state));
		// The remaining time must read 04 or 05 hours in hh:mm:ss. The panic detail hides collect
		// and add-to-cart and shows the same countdown in words.
		assertTrue(text(panic, R.id.tv_panicbuy_time).matches("0[45]:\\d\\d:\\d\\d"));
		tapRow(list, 0);
		Activity detail = next(CommonGoodsDetailActivity.class);
		waitText(detail.getWindow().getDecorView(), R.id.tv_goodsname, "锐动 S5 四核手机");
		assertEquals(View.GONE, detail.findViewById(R.id.tv_collectnum).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.tv_add2shoppingcart).getVisibility());
		assertTrue(text(detail, R.id.tv_endtime).matches("距结束还有0[45]小时\\d\\d分\\d\\d秒"));
		click(detail, R.id.tv_allcritical);
		assertEquals("该商品暂无评论", lastToast());
		// While the screen lives, its countdown handler has pending work; after pause, stop and
		// destroy through the controller, it has none.
		assertTrue(ticking(panic, "handler"));
		panicScreen.pause().stop().destroy();
		assertFalse(ticking(panic, "handler"));
	}

	@Test
	public void goodsDetailChoosesASpecAtItsPriceAddsToCartSharesAndBuysNow() throws Exception {
		Activity detail = detailFromCategories();
		View d = detail.getWindow().getDecorView();
		// Base price 2999, old price 3599, and the first comment's text come from the detail load.
		waitText(d, R.id.tv_goodsprice, "￥ 2999");
		assertEquals("3599", text(d, R.id.tv_oldprice));
		assertEquals("屏幕清晰，运行流畅。", text(d, R.id.tv_criticalcontent));

		click(detail, R.id.tv_goodsinfo);
		View pop = popup();
		// 64G prices at 3399 and 32G at 2999. Picking a colour and then 64G gives 3399 again, and
		// confirming copies the price to the detail screen.
		clickChip(pop, "64G");
		waitText(pop, R.id.tv_goodsprice, "￥ 3399");
		clickChip(pop, "32G");
		waitText(pop, R.id.tv_goodsprice, "￥ 2999");
		clickChip(pop, "银色");
		clickChip(pop, "64G");
		waitText(pop, R.id.tv_goodsprice, "￥ 3399");
		pop.findViewById(R.id.tv_sure).performClick();
		assertEquals("￥ 3399", text(d, R.id.tv_goodsprice));

		// The cart action reuses the same pop. tv_jia raises the quantity to 2, and the server
		// gets one cart row for goods 1 with sku 4, the spec chosen above.
		click(detail, R.id.tv_add2shoppingcart);
		pop.findViewById(R.id.tv_jia).performClick();
		pop.findViewById(R.id.tv_sure).performClick();
		waitForToast("加入购物车成功");
		assertEquals(1, count("cart", "user_id", "1", "goods_id", "1", "sku_id", "4", "num", "2"));

		click(detail, R.id.iv_share);
		// Tapping this share target ends in the failure toast.
		popup().findViewById(R.id.ll_shared_weixin).performClick();
		waitForToast("分享失败");

		// Buy now finishes the detail and hands over goods 1, sku 4, price 3399, with a total of 2
		// × 3399 = 6798.0.
		click(detail, R.id.tv_direct2buy);
		pop.findViewById(R.id.tv_sure).performClick();
		assertTrue(detail.isFinishing());
		Activity order = next(ConfirmOrderActivity.class);
		ListView items = (ListView) order.findViewById(R.id.myListview);
		GoodsInfoBean item = (GoodsInfoBean) items.getAdapter().getItem(0);
		assertEquals("1 4 3399", item.getProduct_id() + " " + item.getProduct_sku_id() + " " + item.getProduct_price());
		assertEquals("共2件商品 6798.0", text(order, R.id.tv_total_count) + " " + order.getIntent().getStringExtra("totalMoney"));
	}

	@Test
	public void collectTogglesOnTheServerAndTheScreenFollowsTheServersAnswers() throws Exception {
		Activity detail = detailFromCategories();
		waitText(detail.getWindow().getDecorView(), R.id.tv_goodsprice, "￥ 2999");
		TextView collect = (TextView) detail.findViewById(R.id.tv_collectnum);
		// Each tap toggles the icon and the server's collection row: 1 after collecting, 0 after
		// cancelling.
		assertEquals(R.drawable.collect, icon(collect));
		collect.performClick();
		waitForToast("收藏成功");
		assertEquals(R.drawable.collected, icon(collect));
		assertEquals(1, count("collections", "user_id", "1", "goods_id", "1"));
		collect.performClick();
		waitForToast("取消收藏成功");
		assertEquals(R.drawable.collect, icon(collect));
		assertEquals(0, count("collections", "user_id", "1", "goods_id", "1"));

		// the goods leaves the shop: the server refuses both
		server.store.list("goods").remove(0);
		// With goods 1 removed, the collect tap is refused and the icon stays uncollected; adding
		// to the cart is refused too and writes no cart row.
		collect.performClick();
		waitForToast("商品不存在");
		assertEquals(R.drawable.collect, icon(collect));
		click(detail, R.id.tv_add2shoppingcart);
		popup().findViewById(R.id.tv_sure).performClick();
		settle();
		assertEquals("商品不存在", lastToast());
		assertEquals(0, count("cart", "goods_id", "1", "sku_id", "1"));
	}

	@Test
	public void aDetailThatCannotBeHadRefusesItsButtons() throws Exception {
		// Removing goods index 1 makes the detail behind the home image fail to load, so each
		// button shows the failure toast instead of acting.
		server.store.list("goods").remove(1);
		tabView(tab(1)).findViewById(R.id.iv_telimg1).performClick();
		Activity detail = next(CommonGoodsDetailActivity.class);
		settle();
		int[] buttons = { R.id.tv_goodsinfo, R.id.tv_allcritical, R.id.tv_add2shoppingcart, R.id.tv_direct2buy };
		for (int b : buttons) {
			click(detail, b);
			assertEquals("商品详情获取失败", lastToast());
		}
	}

	@Test
	public void aSpecPriceTheServerFailsToGiveIsToldOnceAndNotAskedAgainAndAgain() throws Exception {
		// the server fails on the first goods' spec prices
		JSONArray skus = server.store.find("goods", "id", "1").getJSONArray("skus");
		// The replacement object throws whenever its "specid" is read, so the server's spec price
		// lookup fails. The screen shows its error toast and keeps the base price of 2999.
		skus.put(0, new JSONObject(skus.getJSONObject(0).toString()) {
			@Override
			public String optString(String name) {
				if (name.equals("specid")) {
					throw new IllegalStateException("the spec price fails on the server");
				}
				return super.optString(name);
			}
		});
		Activity detail = detailFromCategories();
		waitForToast("获取该类型价格失败，请检查网络");
		assertEquals("￥ 2999", text(detail, R.id.tv_goodsprice));
	}

	@Test
	public void allCommentsPageToTheEnd() throws Exception {
		Activity detail = detailFromCategories();
		waitText(detail.getWindow().getDecorView(), R.id.tv_goodsprice, "￥ 2999");
		click(detail, R.id.tv_allcritical);
		Activity all = next(AllCriticalActivity.class);
		assertEquals("全部评论", text(all, R.id.tv_title));
		ListView list = (ListView) all.findViewById(R.id.lv_msglist);
		// The first page holds 20 comments and the next adds 2. A third scroll finds no more,
		// shows the end toast and stays at 22.
		rows(list, 20);
		scrollToEnd(list);
		rows(list, 22);
		scrollToEnd(list);
		waitForToast("已加载全部");
		assertEquals(22, list.getCount());
	}

	@Test
	public void numberShopFiltersByTypeNetworkAndPrice() throws Exception {
		GridView menu = (GridView) tabView(tab(1)).findViewById(R.id.grid_function);
		// Menu cell 3 opens the number shop with 21 numbers.
		menu.getChildAt(3).performClick();
		Activity shop = next(GoodTelNumBuyActivity.class);
		GridView grid = (GridView) shop.findViewById(R.id.gv_nums);
		rows(grid, 21);
		// Type row 2 leaves 8 numbers, and type row 0 restores all 21, each 11 digits. Network row
		// 0 leaves 11, price row 1 leaves 3, and the first of those opens a detail without the
		// add-to-cart button.
		filter(shop, R.id.rl_numtype, 2);
		rows(grid, 8);
		assertEquals("靓号", ((Mobile) grid.getItemAtPosition(0)).area);
		filter(shop, R.id.rl_numtype, 0);
		rows(grid, 21);
		for (int i = 0; i < 21; i++) {
			assertTrue(((Mobile) grid.getItemAtPosition(i)).title.matches("1\\d{10}"));
		}
		filter(shop, R.id.rl_nettype, 0);
		rows(grid, 11);
		filter(shop, R.id.rl_pricefilter, 1);
		rows(grid, 3);
		assertEquals("13905318899", ((Mobile) grid.getItemAtPosition(0)).title);
		tapRow(grid, 0);
		Activity detail = next(CommonGoodsDetailActivity.class);
		assertEquals(View.GONE, detail.findViewById(R.id.tv_add2shoppingcart).getVisibility());
		waitText(detail.getWindow().getDecorView(), R.id.tv_goodsname, "13905318899");
	}

	/** Opens a filter tab of the number shop and taps the row in its drop-down list. */
	private void filter(Activity shop, int tab, int row) throws Exception {
		click(shop, tab);
		// Settling after the list opens lets its rows exist before one is tapped, and settling
		// again lets the filtered result load.
		ListView list = (ListView) popup();
		settle();
		tapRow(list, row);
		settle();
	}

	/** The categories tab, then its first goods (星耀 X8, with specs). */
	private Activity detailFromCategories() throws Exception {
		MainActivity main = tab(2);
		GridView grid = (GridView) tabView(main).findViewById(R.id.gridview_goods);
		rows(grid, 18);
		tapRow(grid, 0);
		return next(CommonGoodsDetailActivity.class);
	}

	private void clickChip(View pop, String text) throws Exception {
		// The spec chips are laid out after the pop opens, so the pop is settled before a chip is
		// found by its label.
		settle();
		View chip = findText(pop, text);
		chip.performClick();
	}

	private static int icon(TextView tv) {
		Drawable top = tv.getCompoundDrawables()[1];
		// A TextView with no top drawable counts as the uncollected icon; otherwise the shadow
		// gives the resource the drawable was created from.
		return top == null ? R.drawable.collect : shadowOf(top).getCreatedFromResId();
	}
}
