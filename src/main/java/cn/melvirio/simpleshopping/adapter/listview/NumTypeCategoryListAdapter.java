/*
 * Shows MobileCategory titles in rows inflated from gridite_numtype, giving checked entries a
 * light grey background and the rest white.
 */
package cn.melvirio.simpleshopping.adapter.listview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.adapter.MyBaseAdapter;
import cn.melvirio.simpleshopping.bean.MobileCategory;

import java.util.List;

public class NumTypeCategoryListAdapter extends MyBaseAdapter<MobileCategory> {
	public NumTypeCategoryListAdapter(Context ctx, List<MobileCategory> list) {
		super(ctx, list);
	}

	@Override
	public ViewHolder createViewHolder() {
		return new ViewHolder();
	}

	@Override
	public void initItemView(ViewHolder vh, View convertView) {
		vh.dateTitle = (TextView) convertView.findViewById(R.id.tv_catename);
	}

	@Override
	public void initItemData(ViewHolder vh, int position) {
		MobileCategory category = datas.get(position);
		// Both branches set the background, so a row always follows its own isChecked and never
		// keeps the color it had for an earlier position.
		if (category.isChecked) {
			   int  pressbackgroundColor= Color.parseColor("#ededed") ;
			   vh.dateTitle.setBackgroundColor(pressbackgroundColor);
		} else {
			vh.dateTitle.setBackgroundResource(R.color.color_white);
		}
		vh.dateTitle.setText(category.title);
	}

	@Override
	public View getItemView() {
		return View.inflate(ctx, R.layout.gridite_numtype, null);
	}
}
