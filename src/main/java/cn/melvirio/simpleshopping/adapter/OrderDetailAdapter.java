/*
 * Binds each goods entry of one order to a listitem_product row for the order detail screen,
 * reading entries from the data list kept by MyBaseAdapter1. A ViewHolder stored in the row's tag
 * lets recycled rows skip findViewById, and product images load through the shared ImageLoader.
 */
package cn.melvirio.simpleshopping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.adapter.listview.MyBaseAdapter1;
import cn.melvirio.simpleshopping.bean.OrderGoodsBean;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderDetailAdapter extends MyBaseAdapter1
{
	public OrderDetailAdapter(Context context, List data)
	{
		super(context, data);
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent)
	{
		ViewHolder vh;
		if (convertview == null)
		{
			vh = new ViewHolder();
			convertview = LayoutInflater.from(context).inflate(R.layout.listitem_product, null);
			vh.iv_good_image = (ImageView) convertview.findViewById(R.id.iv_pro_image);
			vh.tv_format_name = (TextView) convertview.findViewById(R.id.tv_format_name);
			vh.tv_good_name = (TextView) convertview.findViewById(R.id.tv_good_name);
			vh.tv_good_price = (TextView) convertview.findViewById(R.id.tv_pro_price);
			vh.tv_count = (TextView) convertview.findViewById(R.id.tv_count);
			convertview.setTag(vh);
		} else
		{
			vh = (ViewHolder) convertview.getTag();
		}
		// The inherited list is treated as OrderGoodsBean entries; an element of any other type
		// fails with ClassCastException when its getters are called.
		List<OrderGoodsBean> list = data;
		ImageLoader.getInstance().displayImage(list.get(position).getProduct_img(), vh.iv_good_image);
		vh.tv_good_name.setText(list.get(position).getProduct_name());
		// The price string is shown after a yuan sign with no formatting.
		vh.tv_good_price.setText("￥" + list.get(position).getProduct_price());
		vh.tv_count.setText(list.get(position).getProductNumber());
		vh.tv_format_name.setText(list.get(position).getFormat_name());
		return convertview;
	}

	/**
	 * Caches the row's five views between binds.
	 */
	class ViewHolder
	{
		public TextView tv_good_name, tv_good_price, tv_count, tv_format_name;
		public ImageView iv_good_image;
	}
}
