/*
 * Shows Ad titles in listitem_26dptextview rows in a list that reports itself as practically
 * endless and cycles through the same ads.
 */
package cn.melvirio.simpleshopping.adapter.listview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.adapter.MyBaseAdapter;
import cn.melvirio.simpleshopping.bean.Ad;

import java.util.List;

public class TextView26dpAdapter extends MyBaseAdapter<Ad>{

	public TextView26dpAdapter(Context ctx, List<Ad> list){
		super(ctx, list);
	}
	
	@Override
	public int getCount() {
		// An empty or null list reports 0, so initItemData never takes a modulo by zero.
		return datas == null || datas.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public ViewHolder createViewHolder() {
		return new ViewHolder();
	}

	@Override
	public void initItemView(ViewHolder vh, View convertView) {
		vh.dateTitle = (TextView) convertView.findViewById(R.id.tv_topnewss);
	}

	@Override
	public void initItemData(ViewHolder vh, int position) {
		// Wraps the position into the list, e.g. with 3 ads, position 7 shows datas.get(1).
		position = position % datas.size();//保证已有数据的重新显示
		vh.dateTitle.setText(datas.get(position).title);
	}

	@Override
	public View getItemView() {
		return View.inflate(ctx, R.layout.listitem_26dptextview, null);
	}

}
