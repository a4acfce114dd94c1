/*
 * Grid adapter that shows a Mobile item's title and area as two text lines, reusing the holder's
 * dateTitle and description fields for them. It follows the same override split as the other
 * MyBaseAdapter subclasses: inflate a cell, look up its views, then fill them for each position.
 */
package cn.melvirio.simpleshopping.adapter.gridview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.adapter.MyBaseAdapter;
import cn.melvirio.simpleshopping.bean.Mobile;

import java.util.List;

public class NumGridAdapter extends MyBaseAdapter<Mobile> {

	public NumGridAdapter(Context ctx, List<Mobile> datas) {
		super(ctx, datas);
	}

	@Override
	public ViewHolder createViewHolder() {
		return new ViewHolder();
	}

	@Override
	public void initItemView(ViewHolder vh, View convertView) {
		vh.dateTitle = (TextView) convertView.findViewById(R.id.tv_mobilenum);
		vh.description = (TextView) convertView
				.findViewById(R.id.tv_mobilenumtypes);
	}

	@Override
	public void initItemData(ViewHolder vh, int position) {

		Mobile mobile = datas.get(position);
		vh.dateTitle.setText(mobile.title);
		// area fills the second text view; no image is loaded for this grid.
		vh.description.setText(mobile.area);
	}

	@Override
	public View getItemView() {

		return View.inflate(ctx, R.layout.griditem_number, null);
	}

}
