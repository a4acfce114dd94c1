/*
 * Lists search-history strings, each in a plain TextView with grey text and fixed padding, built
 * in code instead of inflated from a layout.
 */
package cn.melvirio.simpleshopping.adapter.listview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.simpleshopping.adapter.MyBaseAdapter;

import java.util.List;

public class SearchHistoryAdapter extends MyBaseAdapter<String>{

	public SearchHistoryAdapter(Context ctx, List<String> list) {
		super(ctx,list);
	}

	@Override
	public ViewHolder createViewHolder() {
		return new ViewHolder();
	}

	@Override
	public void initItemView(ViewHolder vh, View convertView) {
		// The whole item view is the TextView, so it is cast directly; getItemView must keep
		// returning a TextView or this cast fails.
		vh.dateTitle = (TextView) convertView;
	}

	@Override
	public void initItemData(ViewHolder vh, int position) {
		vh.dateTitle.setText(datas.get(position));
	}

	@Override
	public View getItemView() {
		TextView tv = new TextView(ctx);
		tv.setPadding(10, 20, 10, 20);
		tv.setTextColor(Color.parseColor("#888888"));
		return tv;
	}

}
