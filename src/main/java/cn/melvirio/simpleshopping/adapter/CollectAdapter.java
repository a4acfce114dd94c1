/*
 * Shows collected goods in a list, with an optional selection icon on each row that builds up a
 * list of selected goods ids. A boolean passed to the constructor shows or hides the selection
 * icons on every row. Each click flips the bean's collect_selected flag between "1" and "0" and
 * adds or removes the bean's id in the id list supplied by the caller. It then redraws the list so
 * the icon matches the new flag.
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
import cn.melvirio.simpleshopping.bean.CollectBean;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CollectAdapter extends  MyBaseAdapter1{
	private List<CollectBean> list;
	private boolean flag;
	private SelectListener listener;
	private List<String> listString;
	/**
	 * The third argument must be a Boolean, because it is cast to decide whether the icons show.
	 * data must hold CollectBean items. listStrings is changed in place, so the caller reads the
	 * chosen ids from its own list.
	 */
	public CollectAdapter(Context context, List data,Object o,List<String> listStrings) {
		super(context, data,o);
		flag=(Boolean) o;
		list=data;
		this.listString=listStrings;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (null == convertView) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_collections, null);
			vh.tv_add_time = (TextView)convertView.findViewById(R.id.tv_add_time);
			vh.tv_goods_name =  (TextView)convertView.findViewById(R.id.tv_goods_name);
			vh.tv_goods_price = (TextView)convertView.findViewById(R.id.tv_goods_price);
			vh.tv_goods_sales = (TextView)convertView.findViewById(R.id.tv_goods_sales);
			vh.iv_good_img = (ImageView)convertView.findViewById(R.id.iv_good_img);
			vh.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		CollectBean bean = list.get(position);
		ImageLoader.getInstance().displayImage(bean.getGoods_img(), vh.iv_good_img);
  		vh.tv_goods_name.setText(bean.getGoods_name());
  		vh.tv_goods_price.setText("\uffe5"+bean.getGoods_price());
  		vh.tv_goods_sales.setText("\u6708\u9500"+bean.getGood_sell()+"\u7b14");
  		// Both values are captured when the row is bound, and the click handler compares the
  		// captured flag rather than the bean's current one. It relies on notifyDataSetChanged
  		// rebinding the row so that the next click sees the updated flag.
  		final String collect_goods_id=bean.getId();
  		final String collect_selected=bean.getCollect_selected();
  		if(flag){
  			vh.iv_select.setVisibility(View.VISIBLE);
  		}else{
  			vh.iv_select.setVisibility(View.GONE);
  		}
  		vh.iv_select.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Example: a bean whose flag is "1" and whose id is in the list gets clicked. The
				// id is removed, the flag becomes "0", and the rebind draws the unselected icon. A
				// flag other than "1" or "0" makes the click only refresh the list.
				if("1".equals(collect_selected)){
					// selected: remove the id from the result list and mark the item as "0"
					if(listString.contains(collect_goods_id)){
						listString.remove(collect_goods_id);
					}
					list.get(position).setCollect_selected("0");
				}else if("0".equals(collect_selected)){
					// not selected: add the id to the result list and mark the item as "1"
					if(!listString.contains(collect_goods_id)){
						listString.add(collect_goods_id);
					}
					list.get(position).setCollect_selected("1");
				}
				notifyDataSetChanged();
			}
		});
  		// The icon is chosen from the bean's stored flag. If that flag is neither "1" nor "0", the
  		// icon keeps whatever the recycled row last showed.
  		String collect_select = list.get(position).getCollect_selected();
		if("1".equals(collect_select)){
			vh.iv_select.setImageDrawable(context.getResources().getDrawable(R.drawable.collection_selected));
		}else if("0".equals(collect_select)){
			vh.iv_select.setImageDrawable(context.getResources().getDrawable(R.drawable.collection_unselected));
		}
		return convertView;
	}
	
	class ViewHolder {
		public TextView tv_add_time;
		public TextView tv_goods_name;
		public TextView tv_goods_price;
		public TextView tv_goods_sales;
		public ImageView iv_good_img,iv_select;
	}
	
	public void setOnselectListenr(SelectListener selectListener){
		listener=selectListener;
	}
	public interface SelectListener{
		public void getSelect(String id);
	}
}
