/*
 * Lists a user's coupons with a ViewHolder kept in each row's tag. Each row shows the coupon
 * image, loaded by ImageLoader, and the coupon name. It also shows the count prefixed with "X" and
 * the validity period, built as a fixed label line followed by the add time and end time joined by
 * a dash.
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
import cn.melvirio.simpleshopping.utils.L;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CouponAdapter extends MyBaseAdapter1{
	
	private List<UserCoupons> list;

	/**
	 * data must hold UserCoupons and must not be null, since its size is logged right away.
	 */
	public CouponAdapter(Context context, List data) {
		super(context, data);
		list=data;
		L.i(list.size()+"/////////");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh =null;
		if (convertView==null) {
			vh=new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_couponslist, null);
			vh.iv_coupon = (ImageView)convertView.findViewById(R.id.iv_coupon);
			vh.tv_couponname  = (TextView)convertView.findViewById(R.id.tv_couponname);
			vh.tv_addandendtime = (TextView)convertView.findViewById(R.id.tv_addandendtime);
			vh.tv_num = (TextView)convertView.findViewById(R.id.tv_num);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		UserCoupons coupons = list.get(position);
		String status = coupons.getState();
		// A count of 3 displays as "X3".
		vh.tv_num.setText("X"+coupons.getNum());
		ImageLoader.getInstance().displayImage(coupons.getImgurl(), vh.iv_coupon);
		vh.tv_couponname.setText(coupons.getCouponname());
		// The label ends with a newline, so the two times appear on their own line, for example
		// "addtime-endtime".
		vh.tv_addandendtime.setText("\u4f7f\u7528\u671f\u9650:\n"+coupons.getAddtime()+"-"+coupons.getEndtime());
		return convertView;
	}

	class ViewHolder {
		public ImageView iv_coupon;
		public TextView tv_couponname;
		public TextView tv_addandendtime;
		public TextView tv_num;
	}
}
