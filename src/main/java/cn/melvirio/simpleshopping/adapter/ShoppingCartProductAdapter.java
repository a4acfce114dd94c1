/*
 * Read-only list adapter that shows each GoodsInfoBean's image, name, price with a ￥ prefix,
 * format and count, with no click handling or selection. It uses the holder pattern: child views
 * are looked up once per inflated row and taken from the tag on recycled rows.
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
import cn.melvirio.simpleshopping.bean.GoodsInfoBean;
import cn.melvirio.simpleshopping.utils.L;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ShoppingCartProductAdapter extends MyBaseAdapter1 {

	public ShoppingCartProductAdapter(Context context, List data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		ViewHolder holder;
		if (convertview == null) {
			holder = new ViewHolder();
			convertview = LayoutInflater.from(context).inflate(
					R.layout.listitem_product, null);
			holder.iv_good_image= (ImageView) convertview.findViewById(R.id.iv_pro_image);
			holder.tv_format_name= (TextView) convertview.findViewById(R.id.tv_format_name);
			holder.tv_good_name = (TextView) convertview
					.findViewById(R.id.tv_good_name);
			holder.tv_good_price = (TextView) convertview
					.findViewById(R.id.tv_pro_price);
			holder.tv_count = (TextView) convertview.findViewById(R.id.tv_count);
			convertview.setTag(holder);
		} else {
			holder = (ViewHolder) convertview.getTag();
		}
		
		// Unchecked assignment from the superclass data; elements of another type fail only when
		// the getters are called on them.
		List<GoodsInfoBean> list = data;
		ImageLoader.getInstance().displayImage(
				list.get(position).getProduct_img(),
				holder.iv_good_image);
		holder.tv_good_name.setText(list.get(position).getProduct_name());
		L.i("goods_name  " + list.get(position).getProduct_name()+".........");
		holder.tv_good_price
				.setText("￥" + list.get(position).getProduct_price());
		// Count and price are shown as their stored strings, with no parsing or formatting.
		holder.tv_count.setText(list.get(position).getProductNumber());
		holder.tv_format_name.setText(list.get(position).getProduct_format());
		return convertview;
	}

	/**
	 * Caches one row's child views; its fields match the ids found in listitem_product.
	 */
	class ViewHolder {
		public TextView tv_good_name;
		public TextView tv_good_price;
		public TextView tv_count;
		public TextView  tv_format_name;
		public ImageView iv_good_image;
	}

}
