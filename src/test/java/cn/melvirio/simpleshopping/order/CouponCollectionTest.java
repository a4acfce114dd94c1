/*
 * Opens the my-coupons and my-collections screens from the me page and checks their lists against
 * the server's seed data. The coupons test reads both pages of the view pager and switches tabs
 * back and forth, to show that each page keeps its own list. The collections test opens a goods
 * detail from the grid and deletes one entry in edit mode. It then presses delete again with
 * nothing selected.
 */
package cn.melvirio.simpleshopping.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.activity.CommonGoodsDetailActivity;

public class CouponCollectionTest extends AreaBase {

	@Test
	public void couponsUnusedAndUsed() throws Exception {
		Activity coupons = meShortcut(R.id.rl_mycoupon);
		ViewGroup pages = (ViewGroup) coupons.findViewById(R.id.viewpager);
		// Page 0 holds the unused coupons and page 1 the used ones, and each page has its own list
		// view.
		ListView unused = (ListView) pages.getChildAt(0).findViewById(R.id.lv_coupon_list);
		assertEquals("10元优惠券", text(row(unused, 2, 0), R.id.tv_couponname));
		assertEquals("20元优惠券", text(row(unused, 2, 1), R.id.tv_couponname));
		assertEquals("X1", text(row(unused, 2, 1), R.id.tv_num));
		assertEquals(2, count(unused));

		click(coupons, R.id.tv_tab2);
		ListView used = (ListView) pages.getChildAt(1).findViewById(R.id.lv_coupon_list);
		assertEquals("5元优惠券", text(row(used, 1, 0), R.id.tv_couponname));
		assertEquals(1, count(used));
		// each tab keeps its own list, and an answer that comes after the user switched on is not shown
		assertEquals(2, count(unused));
		// Switching away and back reloads tab 2. After settle, both counts must be unchanged, so
		// no late answer lands in the other list or adds rows twice.
		click(coupons, R.id.tv_tab1);
		click(coupons, R.id.tv_tab2);
		settle();
		assertEquals(1, count(used));
		assertEquals(2, count(unused));
	}

	@Test
	public void collectionsOpenAndDelete() throws Exception {
		final Activity collections = meShortcut(R.id.rl_mycollecton);
		GridView grid = (GridView) collections.findViewById(R.id.gridview);
		assertEquals("头戴式降噪耳机", text(row(grid, 4, 0), R.id.tv_goods_name));
		grid.performItemClick(row(grid, 4, 0), 0, 0);
		// The started intent is read from the application shadow instead of being followed, since
		// only its target class and the id extra are checked.
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CommonGoodsDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("21", open.getStringExtra("id"));

		click(collections, R.id.tv_edit);
		row(grid, 4, 1).findViewById(R.id.iv_select).performClick();
		click(collections, R.id.tv_delete);
		waitForToast("删除成功");
		// The four grid cells drop to three, and collection 3 is gone from the server.
		assertEquals(3, count(grid));
		assertNull(server.store.find("collections", "id", "3"));
		// Clearing toasts first lets the wait below match only the toast from the second press.
		ShadowToast.reset();
		click(collections, R.id.tv_delete);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		assertEquals("未选择商品", ShadowToast.getTextOfLatestToast());
	}
}
