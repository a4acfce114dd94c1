/*
 * Shows one level of the current user's downline members as a list of masked user names. initView
 * reads the level from the intent extra "which". It then fills the title and the member count and
 * income saved in shared preferences, and finds the list view. initData posts the uid, a token and
 * the level to the server; on a response code of 200 it builds userList and hands it to initList.
 * Because initList runs from the network callback, it relies on lv_recommendlist having been set
 * by initView first.
 */
package cn.melvirio.simpleshopping.activity;

import cn.melvirio.simpleshopping.constant.NetConstant;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.adapter.MyBaseAdapter;
import cn.melvirio.simpleshopping.application.BaseApplication;
import cn.melvirio.simpleshopping.utils.HttpUtils;
import cn.melvirio.simpleshopping.utils.MD5;
import cn.melvirio.simpleshopping.utils.NetResult;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendListActivity extends BaseActivity {

	/**
	 * Level selector taken from the intent; it is also forwarded unchanged as the "typs" request
	 * parameter.
	 */
	private String which;
	private ListView lv_recommendlist;
	private SharedPreferences sp;
	List<String> userList;
	private int level=1;
	@Override
	public void onClick(View v) {

	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_recommendlist);
		which = getIntent().getStringExtra("which");
		sp = getSharedPreferences("weiyungou", MODE_PRIVATE);
		setBack(findViewById(R.id.iv_back));
		TextView tv_alldownp = (TextView) findViewById(R.id.tv_alldownp);
		TextView tv_totalcountin = (TextView) findViewById(R.id.tv_totalcountin);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		// Only the exact string "1" takes this branch; every other value falls through to the
		// second-level title and the Recom2_cont and incometwo preference keys.
		if (which.equals("1")){
			tv_title.setText("一级线下人员");
			level=1;
			tv_alldownp.setText(sp.getInt("Recom1_cont", 0)+"人");
			tv_totalcountin.setText(sp.getFloat("income", 0)+"元");
		}else{
			tv_title.setText("二级线下人员");
			level=2;
			tv_alldownp.setText(sp.getInt("Recom2_cont", 0)+"人");
			tv_totalcountin.setText(sp.getFloat("incometwo", 0)+"元");
		}
		lv_recommendlist = (ListView) findViewById(R.id.lv_recommendlist);
		
	}

	@Override
	public void initData() {
		// The dialog is closed again in both onSuccess and onFault, so each finished request hides
		// it.
		loadingHandler.sendEmptyMessage(SHOW_DIALOG);
		BasicNameValuePair token = new BasicNameValuePair("token", MD5.GetMD5Code(BaseApplication.uid));
		BasicNameValuePair uid = new BasicNameValuePair("uID",BaseApplication.uid);
		BasicNameValuePair which = new BasicNameValuePair("typs",this.which);
		HttpUtils.sendPostRequest(ctx, NetConstant.GETOTHERMEMBER_URL, new NetResult() {
			
			@Override
			public void onSuccess(String result) {
				loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
				try {
					JSONObject object=new JSONObject(result);
					// A code other than 200, or a JSONException, leaves the list as it was and
					// shows no message.
					if (object.getInt("code")==200) {
						JSONArray array=object.getJSONArray("data");
						userList=new ArrayList<String>();
						for (int i = 0; i < array.length(); i++) {
							// Keeps characters 0 to 3 and 8 to 10 and puts four stars in place of
							// 4 to 7, so an 11-character name "ABCDEFGHIJK" becomes "ABCD****IJK".
							String str=array.getJSONObject(i).getString("user_name");
							// mask the middle part of the user name
							userList.add(str.substring(0, 4)+"****"+str.substring(8, 11));
						}
						initList();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFault() {
				loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
			}
		}, token,uid,which);
	}
	protected void initList() {
		lv_recommendlist.setAdapter(new MyBaseAdapter<String>(ctx, userList) {
			
			@Override
			public ViewHolder createViewHolder() {
				return new ViewHolder();
			}
			
			@Override
			public void initItemView(ViewHolder vh, View convertView) {
				// getItemView returns a bare TextView, so the row view itself is the text holder
				// and is cast directly instead of being searched by id.
				vh.dateTitle = (TextView) convertView;
			}
			
			@Override
			public void initItemData(ViewHolder vh, int position) {
				vh.dateTitle.setText(datas.get(position));
				
			}
			
			@Override
			public View getItemView() {
				TextView tv = new TextView(ctx);
				tv.setPadding(30, 20, 10, 20);
				tv.setTextColor(Color.parseColor("#888888"));
				return tv;
			}
		});
	}

}
