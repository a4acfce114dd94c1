/*
 * Binds categories to single-text rows, drawing the checked category on a white background and the
 * rest transparent.
 */
package cn.melvirio.simpleshopping.adapter.listview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.adapter.MyBaseAdapter;
import cn.melvirio.simpleshopping.bean.MobileCategory;

import java.util.List;

public class MobileCategoryListAdapter extends MyBaseAdapter<MobileCategory>{

	public MobileCategoryListAdapter(Context ctx, List<MobileCategory> datas) {
		super(ctx, datas);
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
		MobileCategory mobileCategory = datas.get(position);
		// Both branches set the background, so a recycled row never keeps the highlight of a
		// previously checked item.
		if(mobileCategory.isChecked){
			vh.dateTitle.setBackgroundResource(R.color.color_white);
		}else{
			vh.dateTitle.setBackgroundResource(R.color.color_transparent);
		}
		vh.dateTitle.setText(mobileCategory.title);
	}

	@Override
	public View getItemView() {
		return View.inflate(ctx, R.layout.listitem_categorylist, null);
	}

}
