/*
 * Resets a password through a code sent to the user's phone. The get-code button checks the phone
 * number and network, starts a 60-second TimeCount that locks the button, and posts the phone with
 * its MD5 token. It remembers the returned code together with the phone it was sent to. The submit
 * button requires all three fields to be filled and the typed code and phone to match that
 * remembered pair. submit_data then posts the new password and opens MainActivity when the
 * server's code is "200".
 */
package cn.melvirio.simpleshopping.activity;

import cn.melvirio.simpleshopping.utils.AppConstant;
import android.os.CountDownTimer;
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

public class ForgetPwdActivity extends BaseActivity {

	private TimeCount time;
	private ImageView img_back;
	private EditText et_Telnumber;
	private EditText et_code;
	private Button btn_get_code;
	private EditText et_new_pwd;
	private Button btn_login;
	/**
	 * Empty until a code request succeeds. Because empty inputs are rejected before the
	 * comparison, the code check cannot pass before a code has arrived.
	 */
	private String code="";
	/**
	 * Ties the received code to one phone number, so the match fails if the user edits the phone
	 * after requesting a code.
	 */
	private String code_phone="";// 验证码发给的手机号

	@Override
	public void initView() {
		setContentView(R.layout.layout_back_password);
		/* 创建一个类取验证码 */
		time = new TimeCount(60000, 1000);
		img_back = (ImageView) findViewById(R.id.img_back);
		et_Telnumber = (EditText) findViewById(R.id.et_user_tel);
		et_code = (EditText) findViewById(R.id.et_code);
		btn_get_code = (Button) findViewById(R.id.btn_get_code);
		et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
		btn_login = (Button) findViewById(R.id.btn_login);

		img_back.setOnClickListener(this);
		btn_get_code.setOnClickListener(this);
		btn_login.setOnClickListener(this);
	}

	int timeTotal = 60;
	boolean flag = true;

	@Override
	public void onClick(View v) {
		// All inputs are read and trimmed before the switch. phone is final because the anonymous
		// response handler uses it.
		final String phone = et_Telnumber.getText().toString().trim();
		String str_new_pwd = et_new_pwd.getText().toString().trim();
		String str_code = et_code.getText().toString().trim();
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.btn_get_code:
			if (MyUtils.isPhoneNumber(phone)) {
				if (NetworkControl.getNetworkState(ctx)) {
					// The countdown starts before the request is sent, so the button stays locked
					// for the full period whether or not the request succeeds.
					time.start();
					AsyncHttpClient client = new AsyncHttpClient();
					RequestParams params = new RequestParams();
					params.put("token", MD5.GetMD5Code(phone));
					params.put("tel", phone);
					client.post(AppConstant.getVerifyCodeURL, params,new AsyncHttpResponseHandler() {

								@Override
								public void onSuccess(int statusCode,
										Header[] headers, byte[] responseBody) {
									// The body is parsed only for status 200.
									if (statusCode == 200) {
										try {
											String result = new String(
													responseBody);
											L.i(result);

											JSONObject object = new JSONObject(
													result);
											JSONArray data = object
													.getJSONArray("data");
											// If data holds several entries, the last one's code
											// is kept. An empty array leaves the earlier code and
											// phone unchanged.
											for (int i = 0; i < data.length(); i++) {
												JSONObject jobj = (JSONObject) data
														.opt(i);
												code = jobj.getString("code");
												code_phone = phone;
											}
											MyUtils.showToast(ctx, "发送成功");
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
									MyUtils.showToast(ctx, "发送成功");
								}

								@Override
								public void onFailure(int statusCode,
										Header[] headers, byte[] responseBody,
										Throwable error) {
									error.printStackTrace();
								}
							});

				} else {
					MyUtils.showToast(ctx, "网络异常，请检查网络");
				}
			} else {
				MyUtils.showToast(ctx, "请输入手机号");
			}
			break;
		case R.id.btn_login:
			if("".equals(phone)){
				MyUtils.showToast(ctx, "手机号码不能为空！");
			}else if("".equals(str_code)){
				MyUtils.showToast(ctx, "验证码不能为空！");
			}else if("".equals(str_new_pwd)){
				MyUtils.showToast(ctx, "密码不能为空！");
			}else{
				// Example: a code sent to one number and then entered with a different number in
				// the phone field is rejected here, even if the digits match.
				if(str_code.equals(code) && phone.equals(code_phone)){
					submit_data(phone,str_new_pwd);					
				}else{
					MyUtils.showToast(ctx, "验证码输入错误");
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The phone serves as both the username and the source of the MD5 token. The server's "code"
	 * is compared as the string "200", and any other value shows the server's "message".
	 */
	private void submit_data(String phone, String pwd) {
		if (NetworkControl.getNetworkState(ctx)) {
			// The loading dialog is dismissed in both the success and failure callbacks.
			NetworkLodingDialog.showLoadingDialog("数据提交中...", ctx);
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("token", MD5.GetMD5Code(phone));
			params.put("username", phone);
			params.put("password", pwd);
			client.post(AppConstant.modifyPwdURL, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							NetworkLodingDialog.dismiss();
							try {
								JSONObject json = new JSONObject(new String(responseBody));
								if ("200".equals(json.getString("code"))) {
									startNextActivity(MainActivity.class);
								} else {
									MyUtils.showToast(ctx, json.getString("message"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							NetworkLodingDialog.dismiss();
							error.printStackTrace();
						}
					});
		} else {
			MyUtils.showToast(ctx, "网络异常，请检查网络");
		}
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,xx时刻秒后回调方法
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btn_get_code.setText("获取验证码");
			btn_get_code.setBackgroundResource(R.drawable.rect_full_red);
			btn_get_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示

			// Every tick disables the button again and shows the remaining whole seconds. onFinish
			// restores the label, background and clickability.
			btn_get_code.setClickable(false);
			btn_get_code.setBackgroundResource(R.drawable.get_ver_code_pressed_bg);
			btn_get_code.setText(millisUntilFinished / 1000 + "s后重新获取");
		}
	}

	@Override
	public void initData() {

	}
}
