/*
 * Shows the detail of one store headline whose id comes from the "id" extra. It posts a token, uID
 * and newid, and on code 200 uses the first element of the data array. That element supplies the
 * title, a shortened add_time, and the tcount HTML, which is loaded into a WebView. The title and
 * img_url are kept for sharing, and tapping share opens a SharedPop only after the details have
 * loaded.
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreTopnewsDetailsActivity extends BaseActivity {
	private WebView webview;
	private String id;
	private TextView tv_activetitle;
	private TextView tv_activedate;
	private SharedPop pop;
	String sharedText;
	String sharedPic;
	@Override
	public void onClick(View v) {
		// sharedText is set only by a successful load, so sharing is refused until then.
		if (TextUtils.isEmpty(sharedText)) {
			MyUtils.showToast(ctx, "未获取头条详情");
		} else {
			// The popup is built once with the id, image and title known at first tap. Later taps
			// reuse it.
			if (pop == null) {
				pop = new SharedPop(this, 1, id, sharedPic, sharedText);
			}
			pop.show(v);
		}
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_activedetail);
		setBack(findViewById(R.id.iv_back));
		id = getIntent().getStringExtra("id");
		ImageView iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_share.setOnClickListener(this);
		
		webview = (WebView) findViewById(R.id.webview);
		tv_activetitle = (TextView) findViewById(R.id.tv_activetitle);
		tv_activedate = (TextView) findViewById(R.id.tv_activedate);
		TextView tv_msgtitle = (TextView) findViewById(R.id.tv_msgtitle);
		tv_msgtitle.setText("头条详情");
	}

	@Override
	public void initData() {
		String uid = BaseApplication.uid;
		BasicNameValuePair token = new BasicNameValuePair("token",
				MD5.GetMD5Code(uid));
		BasicNameValuePair pair1 = new BasicNameValuePair("uID", uid);
		BasicNameValuePair pair2 = new BasicNameValuePair("newid", id);
		HttpUtils.sendPostRequest(ctx, NetConstant.MSGTOPNEWSDETAIL_URL, new NetResult() {

			@Override
			public void onSuccess(String result) {
				try {
					System.out.println(result);
					JSONObject jsonObject = new JSONObject(result);
					int code = jsonObject.getInt("code");
					if (code == 200) {
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						// Only the first element is read. An empty array makes getJSONObject throw
						// a JSONException, which the catch below logs.
						JSONObject dataJson = jsonArray.getJSONObject(0);
						tv_activetitle.setText(dataJson.getString("title"));
						dataJson.getString("img_url");
						sharedText= dataJson.getString("title");
						sharedPic = dataJson.getString("img_url");
						// Keeps only the first ten characters of add_time for the date label.
						tv_activedate.setText(dataJson.getString("add_time")
								.substring(0, 10));
						// The shared htmlImageStyle markup is prepended to the body HTML so its
						// styling applies to the loaded content. With a null base URL, relative
						// links have no origin to resolve against.
						webview.loadDataWithBaseURL(null, BaseApplication.htmlImageStyle
								+ dataJson.getString("tcount"), "text/html",
								"UTF-8", null);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFault() {
				// On failure only a toast is shown. sharedText stays empty, so sharing remains
				// unavailable.
				MyUtils.showToast(ctx, "获取消息详情失败，请检查网络");
			}
		}, token, pair1, pair2);

	}
}
