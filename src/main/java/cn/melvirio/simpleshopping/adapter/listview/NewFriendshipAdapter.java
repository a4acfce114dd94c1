/*
 * Turns NewFriendshipBean entries into list rows inflated from listitem_zanandcritical:
 * initItemView caches the avatar, nickname, text and date views in the holder, and initItemData
 * fills them for one position from datas, loading the avatar through the shared ImageLoader and
 * turning add_time into short text with getTime.
 */
package cn.melvirio.simpleshopping.adapter.listview;

import android.content.Context;
import android.text.format.Time;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.adapter.MyBaseAdapter;
import cn.melvirio.simpleshopping.bean.NewFriendshipBean;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NewFriendshipAdapter extends MyBaseAdapter<NewFriendshipBean> {
	public NewFriendshipAdapter(Context ctx, List<NewFriendshipBean> list) {
		super(ctx, list);
	}

	@Override
	public ViewHolder createViewHolder() {
		return new ViewHolder();
	}

	@Override
	public void initItemView(ViewHolder vh, View convertView) {
		vh.icon = (ImageView) convertView.findViewById(R.id.iv_userava);
		vh.dateTitle = (TextView) convertView.findViewById(R.id.iv_usernickname);
		vh.description = (TextView) convertView.findViewById(R.id.iv_txt);
		vh.delete = (TextView) convertView.findViewById(R.id.iv_date);
	}

	@Override
	public void initItemData(ViewHolder vh, int position) {
		NewFriendshipBean newFriendshipBean = datas.get(position);
		ImageLoader.getInstance().displayImage(newFriendshipBean.user_img, vh.icon);
		vh.dateTitle.setText(newFriendshipBean.user_name);
		vh.delete.setText(getTime(newFriendshipBean.add_time));
 
		// Type 1 rows show only vh.drawable at the left with empty text, and other rows show msg
		// with no drawable; each branch clears what the other sets, so a holder never shows both.
		if(newFriendshipBean.type==1){
			vh.description.setText("");
			vh.description.setCompoundDrawables(vh.drawable, null, null, null);
		} else{
			vh.description.setCompoundDrawables(null, null, null, null);
			System.out.println("newFriendshipBean.msg::回复的消息：："+newFriendshipBean.msg);
			vh.description.setText(newFriendshipBean.msg);
		}
	}
	
	/** Shows hour:minute for entries of today, otherwise year/month/day. */
	private CharSequence getTime(String s) {
		// The current time is read in GMT+8, and add_time is cut at fixed positions, so it needs
		// at least 16 characters in a yyyy-MM-dd HH:mm layout or substring throws.
		Time t = new Time("GMT+8");
		//时间按24小时制输出
		t.setToNow(); // 取得系统时间。
		String time = t.year+"年 "+(t.month+1)+"月 "+t.monthDay+"日 "+t.hour+"h "+t.minute+"m "+t.second;
		
		// Month and day go through Integer.parseInt to drop leading zeros, so "03" becomes "3" and
		// can equal the unpadded (t.month + 1) + ""; hour and minute keep their zeros, giving e.g.
		// "09:05".
		String year = Integer.parseInt(s.substring(0, 4))+"";
		String month = Integer.parseInt(s.substring(5, 7))+"";
		String day = Integer.parseInt(s.substring(8, 10))+"";
		String hour = s.substring(11, 13);
		String minute = s.substring(14, 16);
		
		
		String nowMonth = (t.month + 1)+"";
		String nowDay = t.monthDay+"";
		String result = "";
		if(nowMonth.equals(month) && nowDay.equals(day)){
			result = hour+":"+minute;
		}else{
			result = year+"/"+month+"/"+day;
		}
		
		return result;
	}

	@Override
	public View getItemView() {
		return View.inflate(ctx, R.layout.listitem_zanandcritical,null);
	}
}
