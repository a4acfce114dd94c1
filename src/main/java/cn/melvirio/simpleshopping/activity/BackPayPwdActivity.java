/*
 * Checks a phone number before the pay password is reset. The get-code button sends the number to
 * registerTelURL, and a code of 200 there leads to getCode. getCode starts a 60-second countdown
 * and stores the server's code together with the number it was sent to, in code and codeTel. The
 * next button runs its checks in turn and opens SettingPayPwdActivity3 only when both typed values
 * match that stored pair. Nothing about the pay password itself is sent from this screen.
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
import cn.melvirio.simpleshopping.utils.HttpUtils;
import cn.melvirio.simpleshopping.utils.L;
import cn.melvirio.simpleshopping.utils.MD5;
import cn.melvirio.simpleshopping.utils.MyUtils;
import cn.melvirio.simpleshopping.utils.NetResult;
import cn.melvirio.simpleshopping.utils.NetworkControl;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackPayPwdActivity extends BaseActivity {
	private TimeCount time;
	int timeTotal = 60;
	boolean flag = true;
	/**
	 * Code from the most recent successful getCode response, replaced on every send.
	 */
	private String code = "";
	/**
	 * Number that code was sent to; btn_next requires the phone field to equal it.
	 */
	private String codeTel = "";
	private ImageView img_back;
	private Button btn_get_code, btn_next;
	private EditText et_phone, et_code;

	@Override
	public void initView() {
		setContentView(R.layout.layout_back_pay_pwd);
		// 60 s in total with 1 s ticks, the same timing as the login-password screen.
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

	@Override
	public void onClick(View view) {
		if (view == img_back) {
			// finish() alone skips the back transition animation that BaseActivity's onBackPressed
			// adds.
			finish();
		} else if (view == btn_get_code) {
			final String tels = et_phone.getText().toString().trim();
			if (MyUtils.isPhoneNumber(tels)) {
				// 判断是否已经注册
				// 获取验证码
				loadingHandler.sendEmptyMessage(SHOW_DIALOG);
				NameValuePair param = new BasicNameValuePair("token",
						MD5.GetMD5Code(tels));
				NameValuePair param1 = new BasicNameValuePair("tel", tels);
				HttpUtils
						.sendPostRequest(
								ctx,
								AppConstant.registerTelURL,
								new NetResult() {

									@Override
									public void onSuccess(String result) {
										loadingHandler
												.sendEmptyMessage(CLOSE_DIALOG);
										try {
											JSONObject json = new JSONObject(
													result);
											int code = json.getInt("code");
											// Only code 200 sends a verification code; otherwise
											// the server's message is shown.
											if (code == 200) {
												getCode(tels);
											} else {
												MyUtils.showToast(ctx, json
														.getString("message"));
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}

									@Override
									public void onFault() {
										loadingHandler
												.sendEmptyMessage(CLOSE_DIALOG);
										MyUtils.showToast(ctx, "请检查网络");
									}
								}, param, param1);
			} else {
				MyUtils.showToast(ctx, "请输入正确手机号");
			}
		} else if (view == btn_next) {
			String phone = et_phone.getText().toString().trim();
			String str_code = et_code.getText().toString().trim();
			// Each check returns early after its toast, so only the first problem is reported.
			if (TextUtils.isEmpty(phone)) {
				MyUtils.showToast(this, "请输入手机号");
				return;
			}
			if (!MyUtils.isPhoneNumber(phone)) {
				MyUtils.showToast(this, "请输入正确的手机号");
				return;
			}
			if (TextUtils.isEmpty(str_code)) {
				MyUtils.showToast(this, "请输入验证码");
				return;
			}
			// A correct code fails here too if the phone field was changed after the code was
			// requested.
			if (!str_code.equals(code) || !phone.equals(codeTel)) {
				MyUtils.showToast(this, "手机验证码错误");
				return;
			}
			startNextActivity(SettingPayPwdActivity3.class);
		}
	}

	public void getCode(final String tel) {
		// The countdown and request happen only with a network, so offline taps leave the button
		// usable.
		if (NetworkControl.getNetworkState(ctx)) {
			time.start();
			// 开始发送验证码
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("token", MD5.GetMD5Code(tel));
			params.put("tel", tel);
			String url = AppConstant.getVerifyCodeURL;
			client.post(url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					// The status code is not checked here; any response passed to onSuccess is
					// parsed.
					String str = new String(responseBody);
					try {
						JSONObject json = new JSONObject(str);
						JSONArray array = json.getJSONArray("data");
						for (int i = 0; i < array.length(); i++) {
							JSONObject item = (JSONObject) array.opt(i);
							// With several items in "data", the last code is the one kept.
							code = item.getString("code");
							codeTel = tel;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The raw response body is passed to L.i before the toast.
					L.i(str);
					MyUtils.showToast(BackPayPwdActivity.this.ctx, "发送成功");
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					// Failure only prints the trace; the countdown continues and no message is
					// shown.
					error.printStackTrace();
				}

			});
		} else {
			MyUtils.showToast(ctx, "网络异常，请检查网络");
		}
	}

	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btn_get_code.setText("获取验证码");
			btn_get_code.setBackgroundResource(R.drawable.rect_full_red);
			btn_get_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Reapplied on every tick, so the button cannot be pressed until onFinish.
			btn_get_code.setClickable(false);
			btn_get_code
					.setBackgroundResource(R.drawable.get_ver_code_pressed_bg);
			btn_get_code.setText(millisUntilFinished / 1000 + "s后重新获取");

		}
	}
}
