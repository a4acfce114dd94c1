/*
 * Grid adapter for Mobile items that shows each item's image URL through ImageLoader, with its
 * title below. The overrides split a cell's setup: getItemView inflates the cell, createViewHolder
 * and initItemView bind its child views, and initItemData fills them for a position.
 */
package cn.melvirio.simpleshopping.adapter.gridview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.adapter.MyBaseAdapter;
import cn.melvirio.simpleshopping.bean.Mobile;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MobileGoodsAdapter extends MyBaseAdapter<Mobile> {

	public MobileGoodsAdapter(Context ctx, List<Mobile> datas) {
		super(ctx, datas);
	}

	@Override
	public ViewHolder createViewHolder() {
		return new ViewHolder();
	}

	@Override
	public void initItemView(ViewHolder vh, View convertView) {
		// The holder's heart and dateTitle fields are reused here for the phone image and the name
		// text.
		vh.heart = (ImageView) convertView.findViewById(R.id.iv_mobileimg);
		vh.dateTitle = (TextView) convertView.findViewById(R.id.tv_mobilename);
	}

	@Override
	public void initItemData(ViewHolder vh, int position) {

		Mobile mobile = datas.get(position);
		ImageLoader.getInstance()
				.displayImage(mobile.imgUrl, vh.heart);
		vh.dateTitle.setText(mobile.title);
	}

	@Override
	public View getItemView() {

		return View.inflate(ctx, R.layout.griditem_mobilegoods, null);
	}

}
