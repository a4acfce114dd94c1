/*
 * Base list adapter that supplies count, item and id from a raw List, leaving only getView to
 * subclasses. The three-argument constructor drops its extra object, so subclasses must store it
 * themselves if they need it.
 */
package cn.melvirio.simpleshopping.adapter.listview;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器的基类：子类只需实现getView
 */
public abstract class MyBaseAdapter1 extends BaseAdapter {
	protected Context context;
	protected List data;

	public MyBaseAdapter1(Context context, List data) {
		this.context = context;
		this.data = data;
	}

	/**
	 * @param object
	 *            子类自己使用的附加参数
	 */
	public MyBaseAdapter1(Context context, List data, Object object) {
		this(context, data);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getItem is not reached with a null list through normal
		// list use.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so an item's id changes when the list is reordered or an
		// item is inserted before it.
		return position;
	}
}
