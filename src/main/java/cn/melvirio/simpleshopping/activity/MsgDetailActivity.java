/*
 * Shows a single message whose id arrives in the intent extra "id". initView reads that id and
 * finds the views. initData then posts the id as "mesid" to MSGDETAIL_URL. From a 200 reply it
 * takes the first element of "data" and fills the title, a shortened add_time and a WebView with
 * the "tcont" HTML. No loading dialog is shown while the request runs.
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

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgDetailActivity extends BaseActivity {

	private WebView webview;
	private TextView tv_activetitle;
	private TextView tv_activedate;
	/**
	 * Read in initView, which must therefore run before initData sends it; it stays null if the
	 * extra is absent.
	 */
	private String id;

	@Override
	public void onClick(View v) {
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_activedetail);
		setBack(findViewById(R.id.iv_back));
		id = getIntent().getStringExtra("id");
		ImageView view = (ImageView) findViewById(R.id.iv_share);
		webview = (WebView) findViewById(R.id.webview);
		tv_activetitle = (TextView) findViewById(R.id.tv_activetitle);
		tv_activedate = (TextView) findViewById(R.id.tv_activedate);
		((TextView) findViewById(R.id.tv_msgtitle)).setText("消息详情");
	}

	@Override
	public void initData() {
		BasicNameValuePair token = new BasicNameValuePair("token",
				MD5.GetMD5Code(BaseApplication.uid));
		BasicNameValuePair uID = new BasicNameValuePair("uID", BaseApplication.uid);
		BasicNameValuePair mesid = new BasicNameValuePair("mesid", id);
		HttpUtils.sendPostRequest(ctx,
				NetConstant.MSGDETAIL_URL, new NetResult() {

					@Override
					public void onSuccess(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							// For a non-200 code the views are left blank and no message is shown.
							if (jsonObject.getInt("code") == 200) {
								JSONObject dataJson = jsonObject
										.getJSONArray("data").getJSONObject(0);
								tv_activetitle.setText(dataJson
										.getString("title"));
								tv_activedate.setText(dataJson
										.getString("add_time").substring(0, 10));
								// BaseApplication.htmlImageStyle is put before the message HTML,
								// and a null base URL is passed, so relative links have no base to
								// resolve against.
								webview.loadDataWithBaseURL(
										null,
										BaseApplication.htmlImageStyle
												+ dataJson.getString("tcont"),
										"text/html", "UTF-8", null);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFault() {
						// Shown only on transport failure; parse errors in onSuccess are only
						// printed.
						MyUtils.showToast(ctx, "获取消息详情失败，请检查网络");
					}
				}, token, uID, mesid);
	}
}
