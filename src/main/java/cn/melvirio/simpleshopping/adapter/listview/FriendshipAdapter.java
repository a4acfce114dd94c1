/*
 * Binds Friendship posts to list rows showing the poster's avatar, name, text, image grid, date,
 * likes and comments, and lets the current user delete their own posts. The constructor looks for
 * a ThirdFragment shown by a MainActivity. When a comment is clicked, or the popup's comment
 * action succeeds, critical() goes to that fragment if one was found, otherwise to a
 * FriendshipAroundActivity or MyPengYouQuanActivity context. The heart button opens one shared
 * CriticalAndZanPop with a ZanResult, which edits the row's like text and list in place, and a
 * CriticalResult. delete posts to the server and drops the row only on success.
 */
package cn.melvirio.simpleshopping.adapter.listview;

import cn.melvirio.simpleshopping.constant.NetConstant;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.activity.FriendshipAroundActivity;
import cn.melvirio.simpleshopping.activity.MainActivity;
import cn.melvirio.simpleshopping.activity.MyPengYouQuanActivity;
import cn.melvirio.simpleshopping.adapter.MyBaseAdapter;
import cn.melvirio.simpleshopping.adapter.gridview.RectImgAdapter;
import cn.melvirio.simpleshopping.application.BaseApplication;
import cn.melvirio.simpleshopping.bean.Friendship;
import cn.melvirio.simpleshopping.dialog.pop.CriticalAndZanPop;
import cn.melvirio.simpleshopping.dialog.pop.CriticalPop;
import cn.melvirio.simpleshopping.fragment.ThirdFragment;
import cn.melvirio.simpleshopping.utils.HttpUtils;
import cn.melvirio.simpleshopping.utils.MD5;
import cn.melvirio.simpleshopping.utils.MyUtils;
import cn.melvirio.simpleshopping.utils.NetResult;
import cn.melvirio.simpleshopping.weight.NoScrollGridView;
import cn.melvirio.simpleshopping.weight.NoScrollListView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendshipAdapter extends MyBaseAdapter<Friendship> {
	/**
	 * Set only when ctx is a MainActivity whose contentView is a ThirdFragment at construction
	 * time; when null, callers fall back to checking the context type.
	 */
	private ThirdFragment fragment;
	private CriticalPop criticalPop;
	/**
	 * Created on the first heart click by a logged-in user, then reused for every row and post.
	 */
	public CriticalAndZanPop zanandcritical;
	public FriendshipAdapter(Context ctx, List<Friendship> datas) {
		super(ctx, datas);
		if(ctx instanceof MainActivity){
			MainActivity activity = (MainActivity)ctx;
			if(activity.contentView instanceof ThirdFragment){
				fragment = (ThirdFragment)activity.contentView;
			}
		}
	}
	
	@Override
	public ViewHolder createViewHolder() {
		return new ViewHolder();
	}

	@Override
	public void initItemView(final ViewHolder vh, View convertView) {
		vh.icon = (ImageView) convertView.findViewById(R.id.iv_avater);
		vh.dateTitle = (TextView) convertView.findViewById(R.id.tv_nickname);
		vh.description = (TextView) convertView.findViewById(R.id.tv_criticalcontent);
		vh.oldPrice = (TextView) convertView.findViewById(R.id.tv_quanwen);
		vh.grid_imgs = (NoScrollGridView) convertView.findViewById(R.id.grid_imgs);
		vh.recomedPrice = (TextView) convertView.findViewById(R.id.tv_date);
		vh.delete = (TextView) convertView.findViewById(R.id.tv_delete);
		vh.heart = (ImageView) convertView.findViewById(R.id.iv_criticalandzan);
		vh.zan = (TextView) convertView.findViewById(R.id.tv_zans);
		vh.ll_stars = (LinearLayout) convertView.findViewById(R.id.ll_zansandcriticals);
		vh.line = convertView.findViewById(R.id.v_line);
		vh.criticals = (NoScrollListView) convertView.findViewById(R.id.lv_criticals);
	}

	@Override
	public void initItemData(final ViewHolder vh, final int position) {
		// Rows are recycled, so each branch below sets both states (visibility, text, listener,
		// adapter data), so that nothing from the previously bound post stays visible.
		final Friendship friendship = datas.get(position);
		ImageLoader.getInstance().displayImage(friendship.userAva, vh.icon);
		vh.dateTitle.setText(friendship.username);
		// Each bind starts the text at 3 lines. The oldPrice click chooses between 3 and 100 lines
		// from its own current label, then swaps that label.
		vh.description.setMaxLines(3);
		vh.oldPrice.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String text = ((TextView)v).getText().toString().trim();
				if("全文".equals(text)){
					vh.description.setMaxLines(100);
					((TextView)v).setText("收起");
				}else{
					vh.description.setMaxLines(3);
					((TextView)v).setText("全文");
				}
			}
		});
		vh.description.setText(friendship.msg);
		vh.recomedPrice.setText(getTime(friendship.add_time));
		// Only the author sees delete. Clearing the listener in the other branch stops a recycled
		// row from deleting a post bound to it earlier.
		if(friendship.userid.equals(BaseApplication.uid)){
			vh.delete.setVisibility(View.VISIBLE);
			vh.delete.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					delete(position);
				}
			});
		}else{
			vh.delete.setVisibility(View.GONE);
			vh.delete.setOnClickListener(null);
		}
		// With no likes, the like text and the divider are hidden. With likes, the names are shown
		// comma-joined, and the divider appears only when comments also exist, to separate the two
		// sections.
		if(friendship.zanList.size() == 0){
			vh.zan.setVisibility(View.GONE);
			vh.zan.setText("");
			vh.line.setVisibility(View.GONE);
			if(friendship.criticalList.size() != 0){
				vh.criticals.setVisibility(View.VISIBLE);
			}
		}else{
			vh.zan.setVisibility(View.VISIBLE);
			vh.zan.setText(toString(friendship.zanList));
			if(friendship.criticalList.size() == 0){
				vh.line.setVisibility(View.GONE);
			}else{
				vh.line.setVisibility(View.VISIBLE);
			}
		}
		// Each holder keeps one comment adapter and one image adapter. They are created on first
		// bind and then only fed the new post's lists and refreshed.
		if(null == vh.friendCriticalAdapter){
			vh.friendCriticalAdapter = new FriendCriticalAdapter(ctx, friendship.criticalList);
			vh.criticals.setAdapter(vh.friendCriticalAdapter);
		}else{
			vh.friendCriticalAdapter.setData(friendship.criticalList);
			vh.friendCriticalAdapter.notifyDataSetChanged();
		}
		if(null == vh.imgAdapter){
			vh.imgAdapter = new RectImgAdapter(ctx, friendship.imgList);
			vh.grid_imgs.setAdapter(vh.imgAdapter);
		}else{
			vh.imgAdapter.setData(friendship.imgList);
			vh.imgAdapter.notifyDataSetChanged();
		}
		vh.heart.setTag(vh);
		vh.heart.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(MyUtils.isLogin()){
					if(zanandcritical == null){
						zanandcritical = new CriticalAndZanPop(ctx);
					}
					// ZanResult gets the row's like TextView and the post's live zanList, so a
					// like response updates both without rebinding. CriticalResult gets the heart
					// view to use as the anchor.
					zanandcritical.show(v, friendship.id, new ZanResult(vh.zan, friendship.zanList),new CriticalResult(v,friendship.id));
				}else{
					MyUtils.showToast(ctx, "请先进行登录。");
				}
			}
		});
		vh.criticals.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// This position is the clicked comment's index and shadows the outer row position.
				// Comments whose id differs from uid open a reply via critical(), using the heart
				// view as anchor plus that comment's id and username.
				if(!friendship.criticalList.get(position).id.equals(BaseApplication.uid)){
					if(fragment != null){
						fragment.critical(vh.heart, friendship.id, friendship.criticalList.get(position).id, friendship.criticalList.get(position).criticalUsername);
					}else if(ctx instanceof FriendshipAroundActivity){
						((FriendshipAroundActivity)ctx).critical(vh.heart, friendship.id, friendship.criticalList.get(position).id, friendship.criticalList.get(position).criticalUsername);
					}else if(ctx instanceof MyPengYouQuanActivity){
						((MyPengYouQuanActivity)ctx).critical(vh.heart, friendship.id, friendship.criticalList.get(position).id, friendship.criticalList.get(position).criticalUsername);
					}
				}
			}
		});
	}
	
	/**
	 * Sends the MD5 of uid as token, uid as rID and the post id as communityid. On success it
	 * removes the item at the position captured when the row was bound and refreshes. On failure
	 * it only toasts and leaves the list unchanged.
	 */
	protected synchronized void delete(final int position) {
		NameValuePair token = new BasicNameValuePair("token", MD5.GetMD5Code(BaseApplication.uid));
		NameValuePair rID = new BasicNameValuePair("rID", BaseApplication.uid);
		NameValuePair communityid = new BasicNameValuePair("communityid", datas.get(position).id);
		HttpUtils.sendPostRequest(ctx, NetConstant.REMOVEFRIENDSHIP_URL, new NetResult() {
			public void onSuccess(String result) {
				MyUtils.showToast(ctx, "删除成功。");
				datas.remove(position);
				notifyDataSetChanged();
			}
			
			public void onFault() {
				MyUtils.showToast(ctx, "删除失败，请检查网络。");
			}
		}, token, rID, communityid);
	}

	/**
	 * Joins names with commas and no trailing separator, e.g. ["a","b"] gives "a,b" and an empty
	 * list gives "". ZanResult relies on this format when it strips a name from the text.
	 */
	public String toString(List<String> ls){
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < ls.size(); i++) {
			if(sb.length() != 0){
				sb.append(",");
			}
			sb.append(ls.get(i));
		}
		return sb.toString();
	}
	
	@Override
	public View getItemView() {
		return View.inflate(ctx, R.layout.listitem_friendshiparound, null);
	}

	/**
	 * 把传过来的 date 改为显示格式：当天显示 时:分，否则显示 年/月/日
	 */
	private CharSequence getTime(String date) {
		// 设置时区 为中国时间 " GMT+8"
		Time t = new Time("GMT+8");
		t.setToNow(); // 取得系统时间。
		int year = t.year;
		// Time.month is zero-based, so 1 is added to compare it with the month parsed from date.
		int month = t.month + 1;
		int day = t.monthDay;
		int hour = t.hour; // 0-23
		int minute = t.minute;
		int second = t.second;
		String nowTime = year + "年 " + month + "月 " + day + "日 " + hour + "h "
				+ minute + "m " + second + "";

		// Expects fixed offsets: year 0-4, month 5-7, day 8-10, hour 11-13, minute 14-16. Shorter
		// or non-numeric input throws. Going through Integer drops leading zeros, e.g. month "03"
		// becomes "3", to match Time's unpadded fields.
		String y = String.valueOf(Integer.parseInt(date.substring(0, 4)));
		String m = String.valueOf(Integer.parseInt(date.substring(5, 7)));
		String d = String.valueOf(Integer.parseInt(date.substring(8, 10)));
		String h = date.substring(11, 13);
		String mi = date.substring(14, 16);
		String time;
		// A post from the current GMT+8 day shows the raw hour and minute, keeping padding, e.g.
		// "09:05". Any other day shows unpadded y/m/d.
		if (String.valueOf(year).equals(y) && String.valueOf(month).equals(m)
				&& String.valueOf(day).equals(d)) {
			time = h + ":" + mi;
			return time;
		} else {
			time = y + "/" + m + "/" + d;
			return time;
		}
	}
	
	/**
	 * Applies a like or unlike response to one row's text and list without rebinding the adapter.
	 */
	class ZanResult implements NetResult{
		/**赞*/
		private TextView zanTv;
		private List<String> zanList;
		public ZanResult(TextView zanTv, List<String> zanList){
			this.zanTv = zanTv;
			this.zanList = zanList;
		}

		public void onSuccess(String result) {
			// This username, with a default when none is stored, is the text that gets added to or
			// removed from the like line.
			String username = BaseApplication.sp.getString("username", "乙丙丁1");
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				String message = jsonObject.getString("message");
				MyUtils.showToast(ctx, message);
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				JSONObject jobject1 = jsonArray.getJSONObject(0);
				String clic = jobject1.getString("clic");
				String myZan = zanTv.getText().toString().trim();
				System.out.println("clic "+clic);
				System.out.println("myZan "+myZan);
				// A clic of "0" counts as a new like: the name becomes the whole text, or is
				// appended after a comma. Any other value removes it. If the text is only that
				// name, the line is cleared and hidden. Otherwise the three replaces strip
				// "name,", then ",name", then a bare name, e.g. "a,me,b" becomes "a,b".
				if("0".equals(clic)){//赞
					zanList.add(username);
					zanTv.setVisibility(View.VISIBLE);
					if(TextUtils.isEmpty(myZan)){//还没有人赞 直接设为自己的名字
						zanTv.setText(username);
					}else{//在已有的赞后边加赞
						zanTv.append("," + username);
					}
				}else if(myZan.equals(username)){//只有自己的赞 直接清空
					zanList.remove(username);
					zanTv.setVisibility(View.GONE);
					zanTv.setText("");
				}else if(myZan.contains(username)){//有多条赞 去除自己的赞
					zanList.remove(username);
					myZan = myZan.replace(username + ",", "");
					myZan = myZan.replace("," + username, "");
					myZan = myZan.replace(username, "");
					zanTv.setText(myZan);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		public void onFault() {
			MyUtils.showToast(ctx, "联网超时，请检查网络。");
		}
		
	}
	
	/**
	 * On success, opens comment input through critical() with "0" and an empty name, where a
	 * comment click passes the replied comment's id and username.
	 */
	class CriticalResult implements NetResult{

		private View v;
		private String id;
		public CriticalResult(View v, String id) {
			this.v = v;
			this.id = id;
		}

		public void onSuccess(String result) {
			if(fragment == null){//传入的ctx 不是主activity
				if(ctx instanceof FriendshipAroundActivity){
					FriendshipAroundActivity mActivity = (FriendshipAroundActivity)ctx;
					mActivity.critical(v, id, "0", "");
				}else if(ctx instanceof MyPengYouQuanActivity){
					MyPengYouQuanActivity mActivity = (MyPengYouQuanActivity)ctx;
					mActivity.critical(v, id, "0", "");
				}
			}else{
				fragment.critical(v, id, "0", "");
			}
		}

		public void onFault() {
			
		}
		
	}
}
