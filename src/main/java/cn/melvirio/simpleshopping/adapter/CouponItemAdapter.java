/*
 * Renders coupons as rows of a small list, each with a label built from the coupon price plus a
 * fixed suffix. Each row also has a check image whose background follows the bean's public
 * isChecked flag. The flag is only read here, so whatever changes it has to refresh the adapter
 * for the image to update.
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
import cn.melvirio.simpleshopping.bean.UserCoupons;

import java.util.List;

public class CouponItemAdapter extends MyBaseAdapter1 {
	
	private List<UserCoupons> list;

	public CouponItemAdapter(Context context, List data) {
		super(context, data);
		list = data;
	}
	
	/**
	 * Swaps the list that getView reads from. The caller must notify the adapter afterwards for
	 * the rows to change.
	 */
	public void setdata(List data){
		this.list = data;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh =null;
		if (convertView==null) {
			vh=new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_coupons_pop, null);
			vh.tv_coupon = (TextView) convertView.findViewById(R.id.tv_coupon);
			vh.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		UserCoupons bean = list.get(position);
		
		// Both branches set a background, so a recycled row never keeps the previous coupon's
		// check state.
		if (bean.isChecked) {
			vh.iv_check.setBackgroundResource(R.drawable.selected);
		} else {
			vh.iv_check.setBackgroundResource(R.drawable.unselected);
		}
		vh.tv_coupon.setText(bean.getPrice()+"\u4f18\u60e0\u5238");
		return convertView;
	}
	
	class ViewHolder {
		public TextView tv_coupon;
		public ImageView iv_check;
	}

}
