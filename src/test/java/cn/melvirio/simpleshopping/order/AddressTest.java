/*
 * Tests the address screens: the me tab's list with its add, edit and delete screens, the picker
 * opened from an order's address row, and both lists opened offline. Each step waits on a toast or
 * on the list rows, and checks the server store where a change should land. fill types the same
 * phone, area and post code into any address form and varies only the name and detail.
 */
package cn.melvirio.simpleshopping.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.activity.AddReceivedAddressActivity;
import cn.melvirio.simpleshopping.activity.AddReceivedAddressActivity1;
import cn.melvirio.simpleshopping.activity.ConfirmOrderActivity;
import cn.melvirio.simpleshopping.activity.EditReceivedAdressActivity;
import cn.melvirio.simpleshopping.activity.MyReceiveAddressActivity;
import cn.melvirio.simpleshopping.activity.MyReceiveAddressActivity1;

public class AddressTest extends AreaBase {

	private void fill(Activity form, String name, String detail) {
		type(form, R.id.et_name, name);
		type(form, R.id.et_phone, "13700001111");
		type(form, R.id.et_area, "浙江省宁波市鄞州区");
		type(form, R.id.et_detail_address, detail);
		type(form, R.id.et_post_code, "315100");
	}

	@Test
	public void addressesListAddEditAndDelete() throws Exception {
		Activity list = meShortcut(R.id.rl_address);
		ListView rows = (ListView) list.findViewById(R.id.lv_addressList);
		// The list starts with two addresses; row 0 shows tv_isFault and row 1 hides it.
		assertEquals("浙江省杭州市西湖区文三路100号 3幢502室", text(row(rows, 2, 0), R.id.tv_address));
		assertEquals(View.VISIBLE, row(rows, 2, 0).findViewById(R.id.tv_isFault).getVisibility());
		assertEquals(View.GONE, row(rows, 2, 1).findViewById(R.id.tv_isFault).getVisibility());

		click(list, R.id.tv_add);
		Activity add = next(AddReceivedAddressActivity.class);
		click(add, R.id.tv_save);
		waitForToast("请完善信息");
		fill(add, "老王", "天童南路1号");
		// img_switch is tapped before saving; afterwards the new address is row 0 with tv_isFault
		// shown, and the old one no longer shows it.
		click(add, R.id.img_switch);
		click(add, R.id.tv_save);
		waitForToast("添加成功");
		// After the add screen closes, the list screen is taken again and now holds three rows.
		list = next(MyReceiveAddressActivity.class);
		rows = (ListView) list.findViewById(R.id.lv_addressList);
		assertEquals("老王", text(row(rows, 3, 0), R.id.tv_username));
		assertEquals(View.VISIBLE, row(rows, 3, 0).findViewById(R.id.tv_isFault).getVisibility());
		assertEquals(View.GONE, row(rows, 3, 1).findViewById(R.id.tv_isFault).getVisibility());

		// Row 1 is the stored address with id 1, whose detail is edited and then checked in the
		// store.
		rows.performItemClick(row(rows, 3, 1), 1, 1);
		Activity edit = next(EditReceivedAdressActivity.class);
		assertEquals("网商路599号 公司前台", text(edit, R.id.et_detail_address));
		type(edit, R.id.et_detail_address, "网商路599号 2号楼");
		click(edit, R.id.tv_save);
		waitForToast("修改成功");
		assertEquals("网商路599号 2号楼", server.store.find("addresses", "id", "1").getString("address"));
		list = next(MyReceiveAddressActivity.class);
		rows = (ListView) list.findViewById(R.id.lv_addressList);
		// Row 2 is the stored address with id 2; it is deleted, the edit screen finishes and the
		// store no longer has it.
		rows.performItemClick(row(rows, 3, 2), 2, 2);
		edit = next(EditReceivedAdressActivity.class);
		click(edit, R.id.tv_delete_address);
		waitForToast("删除成功");
		waitFinishing(edit);
		assertNull(server.store.find("addresses", "id", "2"));
	}

	@Test
	public void addANewAddressWhilePickingOneForAnOrder() throws Exception {
		final ActivityController<? extends Activity> confirm = checkOutLine(2);
		click(confirm.get(), R.id.rl_defailt_address);
		// peek leaves the intent in place so away() can still take the picker from it; the request
		// code is kept for handing back the result.
		int request = shadowOf(confirm.get()).peekNextStartedActivityForResult().requestCode;
		Activity picker = away(confirm);
		click(picker, R.id.tv_add);
		Activity add = next(AddReceivedAddressActivity1.class);
		fill(add, "小李", "中山东路8号");
		click(add, R.id.tv_save);
		waitForToast("添加成功");
		Activity picker2 = next(MyReceiveAddressActivity1.class);
		ListView rows = (ListView) picker2.findViewById(R.id.lv_addressList);
		// Row 2 of three is the address just added, and picking it sets the picker's result.
		rows.performItemClick(row(rows, 3, 2), 2, 2);
		// Android hands the last picker's result to the order screen when each screen on the way forwarded it
		if ((add.getIntent().getFlags() & picker2.getIntent().getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0) {
			((ConfirmOrderActivity) confirm.get()).onActivityResult(request, shadowOf(picker2).getResultCode(),
					shadowOf(picker2).getResultIntent());
		}
		// Restarting and resuming the order screen lets it show the chosen address, whose name and
		// area plus detail are then checked.
		confirm.restart().resume();
		settle();
		assertEquals("小李", text(confirm.get(), R.id.tv_name));
		assertEquals("浙江省宁波市鄞州区中山东路8号", text(confirm.get(), R.id.tv_address));
	}

	@Test
	public void addressListsOpenedOfflineCloseTheirLoadingDialog() throws Exception {
		startAt(R.id.ll_forthview);
		row((ListView) main.findViewById(R.id.lvShoppingCart), 4, 2).findViewById(R.id.iv_select).performClick();
		click(main, R.id.tv_jiesuan);
		ActivityController<? extends Activity> confirm = nextController();
		settle();
		click(confirm.get(), R.id.rl_defailt_address);
		// The network is cut after the address row's tap but before away() builds the picker, so
		// the picker opens offline.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(MyReceiveAddressActivity1.class, away(confirm).getClass());
		waitForToast("网络连接失败,请检查网络");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// The network stays off, so the me tab's address list also opens offline and must not
		// leave a dialog showing.
		main.findViewById(R.id.ll_fifthview).performClick();
		settle();
		click(main, R.id.rl_address);
		next(MyReceiveAddressActivity.class);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
