/*
 * Resets a forgotten login password by phone verification. A tap on the get-code button first
 * posts the number to registerTelURL, and only a response code of 200 leads on to daojishi.
 * daojishi starts the 60-second TimeCount and asks getVerifyCodeURL for a code, storing the
 * returned code together with the number it was sent to. The submit button posts the new password
 * to modifyPwdURL only when the typed code and phone match that stored pair. A response code of
 * "200" then opens LoginActivity.
 */
package cn.melvirio.simpleshopping.activity;

import cn.melvirio.simpleshopping.utils.AppConstant;
import android.os.CountDownTimer;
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

public class BackPasswordActivity extends BaseActivity {
	/**
	 * Countdown that locks the get-code button; it is built once in initView and restarted by
	 * every daojishi call.
	 */
	private TimeCount time;
	private EditText et_Telnumber, et_code, et_new_pwd;
	private Button btn_login, btn_get_code;
	private ImageView img_back;
	int timeTotal = 60;
	boolean flag = true;
	/**
	 * Last verification code parsed from the server; each later successful send overwrites it.
	 */
	private String code = "";
	/**
	 * Kept with code so that a code obtained for one number is refused if another number is typed
	 * in before submitting.
	 */
	private String code_phone = "";// 验证码发给的手机号

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void initView() {
		// The layout must be set before the findViewById calls below, or they find no views.
		setContentView(R.layout.layout_back_password);
		// 60000 ms in total with 1000 ms ticks; onTick divides the remaining time by 1000 with
		// integer division, so 59999 ms shows as 59s.
		time = new TimeCount(60000, 1000);
		img_back = (ImageView) findViewById(R.id.img_back);
		et_Telnumber = (EditText) findViewById(R.id.et_user_tel);
		et_code = (EditText) findViewById(R.id.et_code);
		btn_get_code = (Button) findViewById(R.id.btn_get_code);
		et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
		btn_login = (Button) findViewById(R.id.btn_login);
		// The activity is its own listener through BaseActivity, and onClick tells the views apart
		// by comparing references.
		img_back.setOnClickListener(this);
		btn_get_code.setOnClickListener(this);
		btn_login.setOnClickListener(this);
	}

	@Override
	public void initData() {

	}

	/**
	 * 获取验证码
	 * 
	 * @param tel
	 *            手机号
	 */
	private void daojishi(final String tel) {
		// The network check comes first, so an offline tap neither locks the button nor sends
		// anything.
		if (NetworkControl.getNetworkState(ctx)) {
			// The countdown starts before the request is sent, so the button stays locked for 60 s
			// even if the request fails.
			time.start();
			// 开始发送验证码
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			// The token is MD5.GetMD5Code of the phone number, the same value the registration
			// check and the password change send.
			params.put("token", MD5.GetMD5Code(tel));
			params.put("tel", tel);
			String url = AppConstant.getVerifyCodeURL;
			client.post(url, params, new AsyncHttpResponseHandler() {
				// This handler field is shadowed by the local str inside onSuccess; this.str
				// always means the field.
				private String str;

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					if (statusCode == 200) {
						try {
							String str = new String(responseBody);
							JSONObject json = new JSONObject(str);
							// Expects a "data" array of objects that each carry "code"; with
							// several items, the last one's code is the one kept.
							JSONArray array = json.getJSONArray("data");
							for (int i = 0; i < array.length(); i++) {
								JSONObject item = (JSONObject) array.opt(i);
								this.str = item.getString("code");
								BackPasswordActivity.this.code = this.str;
								// The phone is recorded only when an item is parsed, so an empty
								// array leaves any earlier code and number in place.
								code_phone = tel;
								L.i(this.str);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// This toast runs for every call to onSuccess, even after a JSONException or a
					// non-200 status, so it does not mean a code was stored.
					MyUtils.showToast(BackPasswordActivity.this.ctx, "发送成功");
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					// A failed send only prints the trace; the countdown keeps running and the
					// user sees no message.
					error.printStackTrace();
				}

			});
		} else {
			MyUtils.showToast(ctx, "网络异常，请检查网络");
		}
	}

	@Override
	public void onClick(View v) {
		if (v == img_back) {
			// onBackPressed adds the back transition animation defined in BaseActivity.
			onBackPressed();
			finish();
		} else if (v == btn_get_code) {
			final String tels = et_Telnumber.getText().toString().trim();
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
											// Only a code of 200 from the registration check goes
											// on to send a verification code; any other code shows
											// the server's message instead.
											if (code == 200) {
												daojishi(tels);
											} else {
												MyUtils.showToast(ctx, json
														.getString("message"));
											}
										} catch (JSONException e) {
											// On a malformed response the dialog is already
											// closed, but no toast appears.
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
		} else if (v == btn_login) {
			final String tel = et_Telnumber.getText().toString().trim();
			final String pwd = et_new_pwd.getText().toString().trim();
			String str_code = et_code.getText().toString().trim();
			// Checks run in this order: phone, then password, then code. The first one that fails
			// shows its toast and nothing is posted.
			if (!"".equals(tel)) {
				if (!"".equals(pwd)) {
					// The typed code must equal the last received code, and the phone field must
					// equal the number that code was sent to.
					if (!"".equals(str_code) && str_code.equals(code) && tel.equals(code_phone)) {
						if (NetworkControl.getNetworkState(ctx)) {
							NetworkLodingDialog.showLoadingDialog("数据提交中...",
									ctx);
							AsyncHttpClient client = new AsyncHttpClient();
							RequestParams params = new RequestParams();
							params.put("token", MD5.GetMD5Code(tel));
							// The phone number doubles as the username for the password change.
							params.put("username", tel);
							params.put("password", pwd);
							String url = AppConstant.modifyPwdURL;
							client.post(url, params,
									new AsyncHttpResponseHandler() {

										@Override
										public void onSuccess(int statusCode,
												Header[] headers,
												byte[] responseBody) {
											// Dismissed first, so the dialog closes whatever the
											// status or parse result.
											NetworkLodingDialog.dismiss();
											if (statusCode == 200) {
												try {
													String str = new String(
															responseBody);
													JSONObject json = new JSONObject(
															str);
													MyUtils.showToast(
															BackPasswordActivity.this.ctx,
															json.getString("message"));
													// getString also accepts a numeric code and returns
													// its text, so a code sent as the number 200 passes
													// this check too.
													if ("200".equals(json.getString("code"))) {
														// This activity is not finished here, so it stays on
														// the back stack under the login screen.
														startNextActivity(LoginActivity.class);
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}
										}

										@Override
										public void onFailure(int statusCode,
												Header[] headers,
												byte[] responseBody,
												Throwable error) {
											error.printStackTrace();
											NetworkLodingDialog.dismiss();
										}
									});
						} else {
							MyUtils.showToast(ctx, "网络异常，请检查网络");
						}
					} else {
						MyUtils.showToast(ctx, "验证码输入错误");
					}
				} else {
					MyUtils.showToast(ctx, "密码不能为空");
				}
			} else {
				MyUtils.showToast(ctx, "请输入手机号码");
			}
		}
	}

	/**
	 * Drives the get-code button's locked and unlocked look through the onTick and onFinish
	 * callbacks of the countdown.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restores the label, the red background and clickability once the 60 s have run out.
			btn_get_code.setText("获取验证码");
			btn_get_code.setBackgroundResource(R.drawable.rect_full_red);
			btn_get_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Clickability is set again on every tick, so the button stays disabled for the whole
			// countdown.
			btn_get_code.setClickable(false);
			btn_get_code.setBackgroundResource(R.drawable.get_ver_code_pressed_bg);
			btn_get_code.setText(millisUntilFinished / 1000 + "s后重新获取");
		}
	}
}
