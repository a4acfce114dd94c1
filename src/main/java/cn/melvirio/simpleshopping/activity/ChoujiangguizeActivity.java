/*
 * Shows the lottery rules page. initView reuses a detail layout: it hides the title and date
 * views, sets the header text and reads the "id" extra. initData posts the user id, its token and
 * fixed typs and is_sku values to NetConstant.MSGTOPNEWSLIST_URL. On code 200 it renders the
 * tcount HTML of the first data entry in the WebView. loadingHandler shows a dialog during the
 * request and closes it on either outcome.
 */
package cn.melvirio.simpleshopping.activity;

import cn.melvirio.simpleshopping.constant.NetConstant;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.application.BaseApplication;
import cn.melvirio.simpleshopping.utils.HttpUtils;
import cn.melvirio.simpleshopping.utils.MD5;
import cn.melvirio.simpleshopping.utils.MyUtils;
import cn.melvirio.simpleshopping.utils.NetResult;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ChoujiangguizeActivity extends BaseActivity {

	private TextView tv_activetitle,tv_activedate;
	private WebView webview;
	private String id;
	
	@Override
	public void initView() {
		setContentView(R.layout.activity_activedetail);
		setBack(findViewById(R.id.iv_back));
		id = getIntent().getStringExtra("id");
		ImageView iv_share = (ImageView) findViewById(R.id.iv_share);
		webview = (WebView) findViewById(R.id.webview);
		tv_activetitle = (TextView) findViewById(R.id.tv_activetitle);
		tv_activedate = (TextView) findViewById(R.id.tv_activedate);
		TextView tv_msgtitle = (TextView) findViewById(R.id.tv_msgtitle);
		
		tv_activetitle.setVisibility(View.GONE);
		tv_activedate.setVisibility(View.GONE);
		tv_msgtitle.setText("抽奖规则");
	}

	@Override
	public void initData() {
		// Opened before the request; both onSuccess and onFault send CLOSE_DIALOG, so the dialog
		// closes either way.
		loadingHandler.sendEmptyMessage(SHOW_DIALOG);
		NameValuePair nvp_token = new BasicNameValuePair("token",MD5.GetMD5Code(BaseApplication.uid));
		NameValuePair nvp_uid = new BasicNameValuePair("uID", BaseApplication.uid);
		NameValuePair nvp_type = new BasicNameValuePair("typs", "3");
		NameValuePair nvp_sku = new BasicNameValuePair("is_sku", "0");
		HttpUtils.sendPostRequest(ctx, NetConstant.MSGTOPNEWSLIST_URL, new NetResult() {
			@Override
			public void onSuccess(String result) {
				System.out.println(result);
				loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
				try {
					JSONObject jo = new JSONObject(result);
					// getInt compares the code as a number, so both 200 and "200" are accepted.
					if (jo.getInt("code") == 200) {
						// Only the first data entry is used. An empty array throws JSONException,
						// which is caught and leaves the WebView blank.
						JSONObject ob = jo.getJSONArray("data").getJSONObject(0);
						// The HTML is prefixed with BaseApplication.htmlImageStyle and loaded as
						// UTF-8 text with a null base URL.
						webview.loadDataWithBaseURL(null, BaseApplication.htmlImageStyle+ ob.getString("tcount"), "text/html", "UTF-8", null);
					} 
				} catch (JSONException e) {e.printStackTrace();}
			}

			@Override
			public void onFault() {
				loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
				// A failed request closes the dialog and shows a toast, and the page stays empty.
				MyUtils.showToast(ctx, "获取抽奖规则,请检查网络。");
			}
		}, nvp_token,nvp_type,nvp_uid,nvp_sku);
	}

	@Override
	public void onClick(View v) {
	}

}
