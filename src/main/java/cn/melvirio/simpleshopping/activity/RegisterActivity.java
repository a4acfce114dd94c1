/*
 * First registration step, where the user enters the phone number of the person who recommended
 * them. On the next button the number is checked with MyUtils.isPhoneNumber and NetworkControl. It
 * is then posted with a token to registerTelURL. When the request succeeds, the server's message
 * is shown if the status is 200, and RegisterActivyt1 is started with the number in the
 * "recommend_telnumber" extra.
 */
package cn.melvirio.simpleshopping.activity;

import cn.melvirio.simpleshopping.utils.AppConstant;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.utils.MD5;
import cn.melvirio.simpleshopping.utils.MyUtils;
import cn.melvirio.simpleshopping.utils.NetworkControl;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {
	private ImageView img_back;
	private TextView et_recommend_telbumber;
	private Button btn_next;

	@Override
	public void initView() {
		setContentView(R.layout.layout_number_register);
		img_back = (ImageView) findViewById(R.id.img_back);
		et_recommend_telbumber = (TextView) findViewById(R.id.et_recommend_telbumber);
		btn_next = (Button) findViewById(R.id.btn_next);
		img_back.setOnClickListener(this);
		btn_next.setOnClickListener(this);
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		// Both views register this activity as their listener in initView, so their ids are the
		// only cases handled.
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.btn_next:
			String recommend_telnumber = et_recommend_telbumber.getText().toString().trim();
			if (MyUtils.isPhoneNumber(recommend_telnumber)) {
				if (NetworkControl.getNetworkState(ctx)) {
					AsyncHttpClient client = new AsyncHttpClient();
					RequestParams params = new RequestParams();
					// The token is built by MD5.GetMD5Code from the same number that is sent as
					// "tel".
					params.put("token", MD5.GetMD5Code(recommend_telnumber));
					params.put("tel", recommend_telnumber);
					client.post(AppConstant.registerTelURL, params, new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							String result = new String(responseBody);
							if (statusCode == 200) {
								try {
									String message = new JSONObject(result).getString("message");
									MyUtils.showToast(ctx, message);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							// Reached on every successful callback, even when the message could
							// not be parsed, so the next step opens whenever the request itself
							// succeeds.
							Intent intent = new Intent(ctx, RegisterActivyt1.class);
							intent.putExtra("recommend_telnumber", recommend_telnumber);
							startActivity(intent);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
							// On failure the user stays on this screen with no toast; only the
							// stack trace is printed.
							error.printStackTrace();
						}
					});

				} else {
					MyUtils.showToast(ctx, "网络连接失败，请检查网络");
				}
			} else {
				MyUtils.showToast(ctx, "手机号码不正确");
			}

			break;

		}
	}
}
