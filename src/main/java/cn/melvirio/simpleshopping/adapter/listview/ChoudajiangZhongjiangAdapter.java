/*
 * Feeds a list that appears endless. It reports a huge item count and maps each position back onto
 * the real entries, which then repeat in order.
 */
package cn.melvirio.simpleshopping.adapter.listview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.adapter.MyBaseAdapter;
import cn.melvirio.simpleshopping.bean.Ad;

import java.util.List;

public class ChoudajiangZhongjiangAdapter extends MyBaseAdapter<Ad> {

	public ChoudajiangZhongjiangAdapter(Context ctx, List<Ad> datas) {
		super(ctx, datas);
	}
	
	@Override
	public int getCount() {
		// nothing to cycle through when there are no entries
		if (datas == null || datas.isEmpty()) {
			return 0;
		}
		// Integer.MAX_VALUE lets the list scroll practically without end.
		return Integer.MAX_VALUE;
	}

	@Override
	public ViewHolder createViewHolder() {
		return new ViewHolder();
	}

	@Override
	public View getItemView() {
		return View.inflate(ctx, R.layout.choudajiangjilu, null);
	}

	@Override
	public void initItemView(ViewHolder vh, View convertView) {
		vh.dateTitle = (TextView) convertView.findViewById(R.id.tv_catename);
		vh.descprition = (TextView) convertView.findViewById(R.id.tv_goodsname);
	}

	@Override
	public void initItemData(ViewHolder vh, final int position) {
		// Example: with 3 entries, position 7 shows entry 7 % 3 = 1. Because getCount returns 0
		// for empty data, this modulus never divides by zero.
		int p=position%datas.size();
		Ad ad = datas.get(p);
		vh.dateTitle.setText(ad.content);
		vh.descprition.setText(ad.title);

	}

}
