/*
 * Binds Mobile goods to rows showing image, title, sales count and price. initItemView finds the
 * row's views once, and initItemData fills them for each position.
 */
package cn.melvirio.simpleshopping.adapter.listview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.adapter.MyBaseAdapter;
import cn.melvirio.simpleshopping.bean.Mobile;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GoodsListAdapter extends MyBaseAdapter<Mobile>{
	
	public GoodsListAdapter(Context ctx,List<Mobile> datas) {
		super(ctx, datas);
	}

	@Override
	public ViewHolder createViewHolder() {
		return  new ViewHolder();
	}

	@Override
	public void initItemView(ViewHolder vh, View convertView) {
		vh.icon = (ImageView) convertView.findViewById(R.id.iv_goodsimg);
		vh.dateTitle = (TextView) convertView.findViewById(R.id.tv_goodsname);
		vh.saleCount = (TextView) convertView.findViewById(R.id.tv_sellscount);
		vh.recomedPrice = (TextView) convertView.findViewById(R.id.tv_goodsprice);
	}

	@Override
	public void initItemData(ViewHolder vh,int position) {
		Mobile mobile = datas.get(position);
		ImageLoader.getInstance().displayImage(mobile.imgUrl, vh.icon);
		vh.dateTitle.setText(mobile.title);
		// Values are inserted as given. A sales_num of 12 appears as 12 between the fixed texts,
		// and the price is prefixed with the yuan sign.
		vh.saleCount.setText("该款销量"+ mobile.sales_num +"件");
		vh.recomedPrice.setText("￥" + mobile.price);
	}

	@Override
	public View getItemView() {
		return View.inflate(ctx, R.layout.listitem_goodslist, null);
	}

}
