/*
 * Drives the eight-cell grid menu on the home fragment. Each cell takes its title and icon from
 * two parallel arrays and gets a click handler that opens a screen chosen by position. On
 * construction it posts to the lottery-duration endpoint, parses the draw and red-envelope time
 * windows into fields, and writes the upcoming times into two text views of the given
 * FirstFragment. Cells 1 and 2 depend on those fields. While the fields are empty, a click only
 * requests the times again. Afterwards, a click opens the activity inside the allowed window and
 * shows a toast outside it.
 */
package cn.melvirio.simpleshopping.adapter;

import cn.melvirio.simpleshopping.constant.NetConstant;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.activity.GoodTelNumBuyActivity;
import cn.melvirio.simpleshopping.activity.GrabEnvelopeActivity;
import cn.melvirio.simpleshopping.activity.GrabEnvelopeActivity2;
import cn.melvirio.simpleshopping.activity.MobileSenseActivity;
import cn.melvirio.simpleshopping.activity.MyAccountActivity;
import cn.melvirio.simpleshopping.activity.MyRecommendBodyActivity;
import cn.melvirio.simpleshopping.activity.NewActiveActivity;
import cn.melvirio.simpleshopping.application.BaseApplication;
import cn.melvirio.simpleshopping.fragment.FirstFragment;
import cn.melvirio.simpleshopping.utils.HttpUtils;
import cn.melvirio.simpleshopping.utils.MD5;
import cn.melvirio.simpleshopping.utils.MyTimeUtils;
import cn.melvirio.simpleshopping.utils.MyUtils;
import cn.melvirio.simpleshopping.utils.NetResult;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainMenuAdapter  extends MyBaseAdapter<String> {
	private int[] imgs;
	/**
	 * titles and imgs are indexed by the same position and both hold eight entries, which matches
	 * the constant in getCount. A change to one must be made to the other and to getCount.
	 */
	private String [] titles={
			"最新活动","抢红包","抽大奖","靓号选购","我的推荐","我的账户","手机常识", "手机保险"};
	 /**
	  * These fields are filled by the network callback. Zero and empty strings mean the times have
	  * not arrived yet.
	  */
	 int monthDay=0;
	 String choujiangStart="";
	 String choujiangEnd="";
	 int weekDay=0;
	 String yaoyiyaoStart="";
	 String yaoyiyaoEnd="";
	 FirstFragment fragment;
	
	{
		imgs=new int[]{
				R.drawable.main_func1,
				R.drawable.main_func2,
				R.drawable.main_func3,
				R.drawable.main_func4,
				R.drawable.main_func5,
				R.drawable.main_func6,
				R.drawable.main_func7,
				R.drawable.main_func8};
	}
	public MainMenuAdapter(Context ctx,FirstFragment frag) {
		// Null data is passed because the grid size comes from getCount's constant rather than
		// from a list. The inherited getItem must therefore not be called on this adapter.
		super(ctx, null);
		this.fragment=frag;
		// The request starts immediately, and its response writes to the fragment's text views
		// through setTime. Those views must therefore exist by the time the response arrives.
		getLotteryTime();
	}
	@Override
	public ViewHolder createViewHolder() {
		return new ViewHolder();
	}

	@Override
	public View getItemView() {
		return View.inflate(ctx,R.layout.griditem_firstviewmenu, null);
	}

	@Override
	public void initItemView(ViewHolder vh, View convertView) {
				vh.dateTitle = (TextView) convertView.findViewById(R.id.tv_menutxt);
				vh.icon=(ImageView) convertView.findViewById(R.id.iv_menuimg);
	}

	@Override
	public int getCount() {
		return 8;
	}

	@Override
	public void initItemData(ViewHolder vh,  final int position) {
			vh.dateTitle.setText(titles[position]);
			vh.icon.setImageResource(imgs[position]);
			// The listener is replaced on every bind, and position is captured. A recycled cell
			// therefore always opens the target for the position it currently shows.
			vh.convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=null;
					switch (position) {
					case 0://最新活动
						intent=new Intent(ctx,NewActiveActivity.class);
						ctx.startActivity(intent);
						break;
					case 1://抢红包
						// A click that comes before the times are loaded sends a new request
						// instead of opening anything, so the user has to click again after the
						// response.
						if(choujiangStart.equals("")){
							getLotteryTime();
						}else{
							if(MyTimeUtils.isYaoyiYaoTime(weekDay, yaoyiyaoStart, yaoyiyaoEnd)){
								intent=new Intent(ctx,GrabEnvelopeActivity.class);
								ctx.startActivity(intent);
							}else{
								MyUtils.showToast(ctx, "现在不是抢红包时间");
							}
						}
						break;
					case 2://抽大奖
						if(choujiangStart.equals("")){
							getLotteryTime();
						}else{
							if(MyTimeUtils.isChoujiangTime(monthDay, choujiangStart, choujiangEnd)){
								intent=new Intent(ctx,GrabEnvelopeActivity2.class);
								ctx.startActivity(intent);
							}else{
								MyUtils.showToast(ctx, "现在不是抽奖时间");
							}
						}
						break;
					case 3://靓号选购
						intent=new Intent(ctx,GoodTelNumBuyActivity.class);
						ctx.startActivity(intent);
						break;
					case 4://我的推荐
						intent=new Intent(ctx,MyRecommendBodyActivity.class);
						ctx.startActivity(intent);
						break;
					case 5://我的账户
						intent=new Intent(ctx,MyAccountActivity.class);
						ctx.startActivity(intent);
						break;
					case 6://手机常识
						intent=new Intent(ctx,MobileSenseActivity.class);
						ctx.startActivity(intent);
						break;
					case 7://手机保险
						MyUtils.showToast(ctx,"正在研发中，敬请期待");
						break;
					default:
						break;
					}
				}
			});
	}
	private void getLotteryTime() {
		// The request carries two POST parameters: token, the MD5 of BaseApplication.uid, and rID,
		// the uid itself.
		NameValuePair token=new BasicNameValuePair("token", MD5.GetMD5Code(BaseApplication.uid));
		NameValuePair  rID=new BasicNameValuePair("rID", BaseApplication.uid); 
		HttpUtils.sendPostRequest(ctx, NetConstant.LOTTERYDURATIONTIME_URL, new NetResult(){
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject=new JSONObject(result);
					int code = jsonObject.getInt("code");
					// Any code other than 200 shows the server's message, and the time fields stay
					// as they were.
					if(code==200){
						JSONArray dataArray = jsonObject.getJSONArray("data");
						// Only the first element of data is read. An empty array throws
						// JSONException, which is caught below, and the fields stay unset.
						JSONObject object = dataArray.getJSONObject(0);
						String weekStr = object .getString("lottey_Week");
						String lottey_ben_time = object .getString("lottey_ben_time");
						String lottey_end_time = object .getString("lottey_end_time");
						String wheel_ben_time = object .getString("wheel_ben_time");
						String wheel_end_time = object .getString("wheel_end_time");
						System.out.println("周"+weekStr);
						System.out.println(wheel_ben_time);
						System.out.println(wheel_end_time);
						System.out.println(lottey_ben_time);
						System.out.println(lottey_end_time);
						// The draw window and its day of month come from the wheel times. The
						// envelope window and its weekday come from the lottey times.
						monthDay = MyTimeUtils.getMonthDay(wheel_ben_time);
						choujiangStart = MyTimeUtils.getJustTime(wheel_ben_time);
						choujiangEnd = MyTimeUtils.getJustTime(wheel_end_time);
						weekDay = Integer.parseInt(weekStr);
						yaoyiyaoStart = MyTimeUtils.getJustTime(lottey_ben_time);
						yaoyiyaoEnd  = MyTimeUtils.getJustTime(lottey_end_time);
						setTime();
					}else{
						MyUtils.showToast(ctx, jsonObject.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			@Override
			public void onFault() {
				MyUtils.showToast(ctx, "获取抽奖时间失败");
			}
		},token,rID);
	}
	/**
	 * Reports a failure if the draw start is still empty. Otherwise it writes the next draw time,
	 * computed from monthDay, and the next envelope time, computed from weekDay, into the
	 * fragment's two text views.
	 */
	protected void setTime() {
		if(choujiangStart.equals("")){
			MyUtils.showToast(ctx, "获取抽奖时间失败");
		}else{
			System.out.println("weekDay::"+weekDay);
			fragment.tv_choudajiang.setText(MyTimeUtils.getTimeByMonthDay(monthDay, choujiangStart));
			fragment.tv_yaoyiyao.setText(MyTimeUtils.getTimeByWeekDay(weekDay, yaoyiyaoStart));
		}
	}
}
