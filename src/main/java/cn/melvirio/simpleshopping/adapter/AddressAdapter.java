/*
 * Binds a list of AddressBean entries to the rows of an address list. Inflated rows are reused
 * through a ViewHolder stored as the row's tag. Each row shows the user name, the phone, and the
 * area joined to the street address. It also shows a marker that is visible only for the default
 * address.
 */
package cn.melvirio.simpleshopping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.bean.AddressBean;

import java.util.List;

public class AddressAdapter extends BaseAdapter {
	
	private Context ctx;
	private List<AddressBean> datas;

	/**
	 * The list is kept as the same object the caller passed in, so later changes to it show up
	 * once the list view is refreshed. getCount reads its size, so it must not be null.
	 */
	public AddressAdapter(Context ctx,List<AddressBean> datas) {
		this.ctx=ctx;
		this.datas=datas;
	}
	
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh=null;
		// Child views are looked up only when a row is first inflated. Recycled rows get their
		// holder back from the tag instead.
		if(convertView==null){
			vh=new ViewHolder();
			convertView=LayoutInflater.from(ctx).inflate(R.layout.listitem_address, null);
			vh.tv_username=(TextView) convertView.findViewById(R.id.tv_username);
			vh.tv_phone=(TextView) convertView.findViewById(R.id.tv_phone);
			vh.tv_address=(TextView) convertView.findViewById(R.id.tv_address);
			vh.tv_isFault=(TextView) convertView.findViewById(R.id.tv_isFault);
			vh.iv_next=(ImageView) convertView.findViewById(R.id.iv_next);
			convertView.setTag(vh);
		}else{
			vh=(ViewHolder) convertView.getTag();
		}
		
		// Every displayed field is set on each call, including the marker's visibility, because a
		// recycled row still carries the values of the address it showed before.
		AddressBean address = datas.get(position);
		vh.tv_username.setText(address.getUser_name());
		vh.tv_phone.setText(address.getUser_tel());
		// Area and address are concatenated with no separator, so area "A" and address "B" display
		// as "AB".
		vh.tv_address.setText(address.getArea()+address.getAddress());
		if(address.isIs_default()){
			vh.tv_isFault.setVisibility(View.VISIBLE);
		}else{
			vh.tv_isFault.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		public TextView tv_username;
		public TextView tv_phone;
		public TextView tv_address;
		public TextView tv_isFault;
		public ImageView iv_next;
	}
	

}
