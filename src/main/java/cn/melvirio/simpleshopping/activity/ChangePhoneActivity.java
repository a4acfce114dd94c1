/*
 * First step of changing the phone number. The user requests an SMS code for the typed number, and
 * the code from the server's reply is kept in memory. When next is pressed it is compared locally,
 * and a match opens ChangePhoneActivity1. Each request starts a TimeCount that locks the code
 * button for 60 seconds. initView must run before any click, since it creates the timer and binds
 * the views onClick reads.
 */
package cn.melvirio.simpleshopping.activity;

import cn.melvirio.simpleshopping.utils.AppConstant;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.utils.L;
import cn.melvirio.simpleshopping.utils.MD5;
import cn.melvirio.simpleshopping.utils.MyUtils;
import cn.melvirio.simpleshopping.utils.NetworkControl;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePhoneActivity extends BaseActivity {
	private ImageView img_back;
	private EditText et_phone, et_code;
	private Button btn_get_code, btn_next;
	private TimeCount time;
	int timeTotal = 60;
	boolean flag = true;
	/**
	 * Last code read from the server's reply. It is set together with code_phone, and only when
	 * the reply's code is "200".
	 */
	private String code = "";
	private String code_phone = "";// 验证码发给的手机号

	@Override
	public void onClick(View v) {
		if (v == img_back) {
			finish();
		} else if (v == btn_get_code) {
			String phone = et_phone.getText().toString().trim();
			if (MyUtils.isPhoneNumber(phone)) {
				if (NetworkControl.getNetworkState(ctx)) {
					// The countdown starts before the request is sent, so the button stays locked
					// for the full minute even when the request fails.
					time.start();
					AsyncHttpClient client = new AsyncHttpClient();
					RequestParams params = new RequestParams();
					params.put("token", MD5.GetMD5Code(phone));
					params.put("tel", phone);
					client.post(AppConstant.getVerifyCodeURL, params,
							new AsyncHttpResponseHandler() {

								@Override
								public void onSuccess(int statusCode, Header[] headers,
										byte[] responseBody) {
									String jsonString = new String(responseBody);
									try {
										JSONObject jo = new JSONObject(
												jsonString);
										JSONArray jsonArr = jo
												.getJSONArray("data");
										if ("200".equals(jo.getString("code"))) {
											// Each array entry overwrites code, so with several
											// entries the last one wins. An empty array leaves the
											// previous code in place.
											for (int i = 0; i < jsonArr
													.length(); i++) {
												JSONObject jsonObject = (JSONObject) jsonArr
														.opt(i);
												code = jsonObject
														.getString("code");
												code_phone = phone;
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
									L.i(jsonString);
									// This toast appears for any reply that reaches onSuccess,
									// including one with a non-200 code or unreadable JSON.
									MyUtils.showToast(ctx, "发送成功");
								}

								@Override
								public void onFailure(int statusCode, Header[] headers,
										byte[] responseBody, Throwable error) {
									error.printStackTrace();
								}
							});
				} else {
					MyUtils.showToast(ctx, "网络异常，请检查网络");
				}
			} else {
				MyUtils.showToast(ctx, "请输入手机号");
			}
		} else if (v == btn_next) {
			String phone = et_phone.getText().toString().trim();
			String str_code = et_code.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				MyUtils.showToast(this, "请输入手机号!");
			} else if (!MyUtils.isPhoneNumber(phone)) {
				MyUtils.showToast(this, "请输入正确的手机号");
			} else if (TextUtils.isEmpty(str_code)) {
				MyUtils.showToast(this, "请输入验证码");
			} else if (!str_code.equals(code) || !phone.equals(code_phone)) {
				MyUtils.showToast(this, "手机验证码错误");
			} else {
				startNextActivity(ChangePhoneActivity1.class);
			}
		}
	}

	/**
	 * Drives the code button during the countdown. Each tick disables it and shows the whole
	 * seconds left; onFinish restores the label, the red background and clickability.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			btn_get_code.setText("获取验证码");
			btn_get_code.setBackgroundResource(R.drawable.rect_full_red);
			btn_get_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btn_get_code.setClickable(false);
			btn_get_code.setBackgroundResource(R.drawable.get_ver_code_pressed_bg);
			// Integer division drops the remainder, e.g. 45,800 ms left gives 45 and the label
			// "45s后重新获取".
			btn_get_code.setText((millisUntilFinished / 1000) + "s后重新获取");
		}

	}

	@Override
	public void initView() {
		setContentView(R.layout.layout_change_phone);
		// 60,000 ms in total with a tick every 1,000 ms. One instance serves every code request on
		// this screen.
		time = new TimeCount(60000, 1000);
		img_back = (ImageView) findViewById(R.id.img_back);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_code = (EditText) findViewById(R.id.et_code);
		btn_get_code = (Button) findViewById(R.id.btn_get_code);
		btn_next = (Button) findViewById(R.id.btn_next);
		img_back.setOnClickListener(this);
		btn_get_code.setOnClickListener(this);
		btn_next.setOnClickListener(this);

	}

	@Override
	public void initData() {
	}
}
