/*
 * Drop-down list under a filter menu that lets the user pick one entry from one of three lists
 * owned by the host activity: package category, network type or price range, chosen by the type
 * code 1, 2 or 3. show loads the matching list into the single shared adapter and installs a click
 * handler for that same type. A click clears every isChecked flag in that list, marks the chosen
 * entry, passes its id or price range to the activity, reloads the adapter and dismisses. The
 * lists are changed in place, and each dismissal asks the activity to reset its menu colors.
 */
package cn.melvirio.simpleshopping.dialog.pop;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import cn.melvirio.simpleshopping.activity.GoodTelNumBuyActivity;
import cn.melvirio.simpleshopping.adapter.listview.NumTypeCategoryListAdapter;
import cn.melvirio.simpleshopping.bean.MobileCategory;
import cn.melvirio.simpleshopping.utils.MyUtils;

import java.util.List;

public class NumCateTypePop {
	private PopupWindow popWindow;
	private GoodTelNumBuyActivity activity;
	private NumTypeCategoryListAdapter adapter;
	private ListView lv;

	public NumCateTypePop(GoodTelNumBuyActivity activity) {
		this.activity = activity;
		init();
	}

	private void init() {
		lv = new ListView(activity);
		popWindow = MyUtils.getPopWindow(lv);
		// The adapter starts on the network list; show swaps in the list for the requested type
		// before the window appears.
		adapter = new NumTypeCategoryListAdapter(activity, activity.netType);
		lv.setAdapter(adapter);
		popWindow.setWidth(MyUtils.getWindowWidth(activity));
		popWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				activity.initMenuColor();
			}
		});
	}

	/**
	 * A type outside 1 to 3 leaves the adapter's current data in place but still triggers the
	 * notify below.
	 */
	private void setadapterData(int type) {
		switch (type) {
		case 1:// 套餐
			adapter.setData(activity.categorys);
			break;
		case 2:// 网络
			adapter.setData(activity.netType);
			break;
		case 3:// 价格
			adapter.setData(activity.priceType);
			break;
		default:
			break;
		}
		adapter.notifyDataSetChanged();
	}

	public void show(View v, final int type) {
		setadapterData(type);
		// The listener is replaced on every show so that the captured final type matches the list
		// just loaded.
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (type) {
				case 1:// 套餐
					// position indexes the same list that setadapterData(type) put in the adapter,
					// so it points at the tapped entry.
					initListData(activity.categorys);
					activity.categorys.get(position).isChecked = true;
					activity.setcateId(activity.categorys.get(position).id);
					break;
				case 2:// 网络
					initListData(activity.netType);
					activity.netType.get(position).isChecked = true;
					activity.setNetId(activity.netType.get(position).id);
					break;
				case 3:// 价格
					initListData(activity.priceType);
					activity.priceType.get(position).isChecked = true;
					activity.setPriceAndgetDate(activity.priceType.get(position).startPrice,
							activity.priceType.get(position).endPrice);
					break;
				default:
					break;
				}
				// Reloading after the flag changes lets the adapter redraw with only the new entry
				// checked.
				setadapterData(type);
				popWindow.dismiss();
			}
		});
		// Drops the list 1 px below the anchor view.
		popWindow.showAsDropDown(v, 0, 1);
	}

	/**
	 * Clearing every flag keeps at most one entry checked per list; an empty list leaves nothing
	 * to do.
	 */
	protected void initListData(List<MobileCategory> categorys) {
		for (int i = 0; i < categorys.size(); i++) {
			categorys.get(i).isChecked = false;
		}
	}

}
