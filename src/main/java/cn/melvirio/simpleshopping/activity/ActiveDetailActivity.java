/*
 * Displays one event's detail page and lets the user share it. initView takes the event id from
 * the launching intent's "id" extra. initData posts that id with the current uid and its MD5
 * token, and the success callback fills the title, date and HTML body. The title and image URL
 * from that response are kept as the share text and picture, so the share button works only after
 * a successful load.
 */
package cn.melvirio.simpleshopping.activity;

import cn.melvirio.simpleshopping.constant.NetConstant;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.application.BaseApplication;
import cn.melvirio.simpleshopping.dialog.SharedPop;
import cn.melvirio.simpleshopping.utils.HttpUtils;
import cn.melvirio.simpleshopping.utils.MD5;
import cn.melvirio.simpleshopping.utils.MyUtils;
import cn.melvirio.simpleshopping.utils.NetResult;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ActiveDetailActivity extends BaseActivity {
	private WebView webview;
	private String id;
	private TextView tv_activetitle;
	private TextView tv_activedate;
	private SharedPop pop;
	@Override
	public void onClick(View v) {
		// sharedText stays null until a 200 response arrives, so tapping share before then, or
		// after a failed load, only shows a toast.
		if(TextUtils.isEmpty(sharedText)){
			MyUtils.showToast(ctx, "未获取活动详情");
		}else{
			// The popup is built once with the values present on the first tap and is reused
			// afterwards.
			if (pop == null) {
				pop = new SharedPop(this, 2,id,sharedPic, sharedText);
			}
			pop.show(v);
		}
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_activedetail);
		setBack(findViewById(R.id.iv_back));
		id=getIntent().getStringExtra("id");
		ImageView iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_share.setOnClickListener(this);
		
		webview = (WebView) findViewById(R.id.webview);
		tv_activetitle = (TextView) findViewById(R.id.tv_activetitle);
		tv_activedate = (TextView) findViewById(R.id.tv_activedate);
	}
	String sharedText;
	String sharedPic;
	@Override
	public void initData() {
		loadingHandler.sendEmptyMessage(SHOW_DIALOG);
		BasicNameValuePair token = new BasicNameValuePair("token",MD5.GetMD5Code(BaseApplication.uid));
		BasicNameValuePair uid = new BasicNameValuePair("rID",BaseApplication.uid);
		BasicNameValuePair activityId = new BasicNameValuePair("activityid",id);
		HttpUtils.sendPostRequest(ctx,NetConstant.ACTIVEENROLLDETAIL_URL,new NetResult() {
			@Override
			public void onSuccess(String result) {
				loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
				try {
					JSONObject jsonObject=new JSONObject(result);
					// Any other code leaves the views empty without a message, and only the first
					// element of the data array is used.
					if(jsonObject.getInt("code")==200){
						JSONObject dataJson = jsonObject.getJSONArray("data").getJSONObject(0);
						tv_activetitle.setText(dataJson.getString("title"));
						sharedText=dataJson.getString("title");
						sharedPic=dataJson.getString("imgurl");
						tv_activedate.setText(dataJson.getString("add_time"));
						// The HTML body is prefixed with the shared image style from
						// BaseApplication and loaded with no base URL.
						webview.loadDataWithBaseURL(null,BaseApplication.htmlImageStyle+dataJson.getString("tcontent"), "text/html", "UTF-8",null);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFault() {
				loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
				MyUtils.showToast(ctx, "获取活动详情失败，请检查网络");
			}
		}, token, uid, activityId);
		
	}
	
}
