/*
 * Second registration step: the user requests a verification code, then registers with phone,
 * password and code, and is logged in automatically. The code button starts a 60-second TimeCount,
 * which disables the button while it ticks, and posts the phone to getVerifyCodeURL. The returned
 * code and the phone it was sent to are kept in code and code_phone. The register button checks
 * the typed code and phone against those fields, then posts to registURL with the recommender
 * number. A response code of "200" calls login, which stores the user in preferences and
 * BaseApplication and opens MainActivity.
 */
package cn.melvirio.simpleshopping.activity;

import cn.melvirio.simpleshopping.utils.AppConstant;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.application.BaseApplication;
import cn.melvirio.simpleshopping.bean.UserBean;
import cn.melvirio.simpleshopping.utils.L;
import cn.melvirio.simpleshopping.utils.MD5;
import cn.melvirio.simpleshopping.utils.MyUtils;
import cn.melvirio.simpleshopping.utils.NetworkControl;
import cn.melvirio.simpleshopping.utils.PreferenceHelper;
import cn.melvirio.simpleshopping.utils.SettingBase;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivyt1 extends BaseActivity {
	private ImageView img_back;
	private EditText et_Telnumber;
	private EditText et_code;
	private Button btn_get_code;
	private EditText et_pwd;
	private Button btn_register;
	private TimeCount time;
	private String recommend_telnumber;
	private List<UserBean> datas;
	/**
	 * Empty until a verify-code response fills it, so registration is refused until a code has
	 * arrived.
	 */
	private String code = "";
	/**
	 * Set together with code, so a code requested for one number is rejected after the phone field
	 * is changed to another.
	 */
	private String code_phone = "";// 验证码发给的手机号

	@Override
	protected void onResume() {
		super.onResume();
		// Read in onResume, so it is refreshed every time the screen returns to the foreground; it
		// is later sent as rID.
		recommend_telnumber = getIntent().getStringExtra("recommend_telnumber");
	}

	@Override
	public void initView() {
		setContentView(R.layout.layout_number_register1);
		// 60000 ms in total with a tick every 1000 ms; with 59000 ms left the label shows 59,
		// because the division by 1000 is an integer division.
		time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
		img_back = (ImageView) findViewById(R.id.img_back);
		et_Telnumber = (EditText) findViewById(R.id.et_user_tel);
		et_code = (EditText) findViewById(R.id.et_code);
		btn_get_code = (Button) findViewById(R.id.btn_get_code);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		btn_register = (Button) findViewById(R.id.btn_register);
		img_back.setOnClickListener(this);
		btn_get_code.setOnClickListener(this);
		btn_register.setOnClickListener(this);
	}

	@Override
	public void initData() {

	}

	int timeTotal = 60;
	boolean flag = true;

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
			// Disabling on every tick keeps the button unclickable for the whole countdown.
			btn_get_code.setClickable(false);
			btn_get_code.setBackgroundResource(R.drawable.get_ver_code_pressed_bg);
			btn_get_code.setText(millisUntilFinished / 1000 + "s后重新获取");
		}
	}

	@Override
	public void onClick(View v) {
		if (v == img_back) {
			onBackPressed();
			finish();
		} else if (v == btn_get_code) {// 获取验证码
			String phone = et_Telnumber.getText().toString().trim();
			if (MyUtils.isPhoneNumber(phone)) {
				if (NetworkControl.getNetworkState(ctx)) {
					// The countdown starts as soon as the request is sent, before any response, so
					// it runs even when the request fails.
					time.start();
					AsyncHttpClient client = new AsyncHttpClient();
					RequestParams params = new RequestParams();
					params.put("token", MD5.GetMD5Code(phone));
					params.put("tel", phone);
					client.post(AppConstant.getVerifyCodeURL, params, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							try {
								if (statusCode == 200) {
									String result = new String(responseBody);
									JSONObject object = new JSONObject(result);
									JSONArray array = object.getJSONArray("data");
									// If the array holds several entries, the code from the last
									// one is the one kept.
									for (int i = 0; i < array.length(); i++) {
										JSONObject obj = (JSONObject) array.opt(i);
										code = obj.getString("code");
										code_phone = phone;
										L.i("code" + code + ".......");
									}
									MyUtils.showToast(ctx, "发送成功");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
							error.printStackTrace();
						}
					});
				} else {
					MyUtils.showToast(ctx, "网络异常，请检查网络");
				}
			} else {
				MyUtils.showToast(ctx, "请输入手机号");
			}
		} else if (v == btn_register) {
			String phone = et_Telnumber.getText().toString().trim();
			String pwd = et_pwd.getText().toString().trim();
			String str_code = et_code.getText().toString().trim();
			if (!"".equals(phone)) {
				if (!"".equals(pwd)) {
					// All three must hold: the code is not empty, it equals the stored code, and
					// the phone equals the number the code was sent to.
					if (!"".equals(str_code) && str_code.equals(code) && phone.equals(code_phone)) {
						if (NetworkControl.getNetworkState(ctx)) {
							NetworkLodingDialog.showLoadingDialog("数据提交中...", ctx);
							AsyncHttpClient client = new AsyncHttpClient();
							RequestParams params = new RequestParams();
							params.put("token", MD5.GetMD5Code(phone));
							params.put("username", phone);
							params.put("password", pwd);
							params.put("rID", recommend_telnumber);
							// The loading dialog shown above is dismissed in both callbacks.
							client.post(AppConstant.registURL, params, new AsyncHttpResponseHandler() {

								@Override
								public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
									NetworkLodingDialog.dismiss();
									if (statusCode == 200) {
										try {
											String result = new String(responseBody);
											L.i(result);
											JSONObject obj = new JSONObject(result);
											MyUtils.showToast(ctx, obj.getString("message"));
											// The response code is compared as a string; login
											// reuses the phone and password just registered.
											if (obj.getString("code").equals("200")) {
												login(phone, pwd);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}

								@Override
								public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
										Throwable error) {
									NetworkLodingDialog.dismiss();
									error.printStackTrace();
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
	 * Posts phone and password with a token to loginURL. For each user in the response data it
	 * saves nick name, avatar, shop id and id to BaseApplication.sp and sets BaseApplication.uid
	 * and shopid. Afterwards it writes the first user's id, phone and avatar through
	 * PreferenceHelper.
	 */
	protected void login(String phone, String pwd) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("token", MD5.GetMD5Code(phone));
		params.put("username", phone);
		params.put("password", pwd);
		client.post(AppConstant.loginURL, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					if (statusCode == 200) {
						String result = new String(responseBody);
						L.i(result + "........");
						datas = new ArrayList<UserBean>();
						JSONObject object = new JSONObject(result);
						MyUtils.showToast(ctx, object.getString("message"));
						JSONArray jar = object.getJSONArray("data");
						for (int i = 0; i < jar.length(); i++) {
							UserBean user = new UserBean();
							JSONObject obj = (JSONObject) jar.opt(i);
							user.setId(obj.getString("id"));
							user.setMobile(obj.getString("mobile"));
							user.setAvatar(obj.getString("avatar"));
							user.setUser_name(obj.getString("user_name"));
							BaseApplication.sp.edit().putString("username", obj.getString("nick_name"))
									.putString("ava", obj.getString("avatar")).putString("shopid", obj.getString("shopid"))
									.putString("id", obj.getString("id")).commit();
							System.out.println(obj.getString("id"));
							BaseApplication.uid=obj.getString("id");
							BaseApplication.shopid=obj.getString("shopid");
							
							// Runs inside the loop, so MainActivity is started once for every
							// entry in data.
							startNextActivity(MainActivity.class);
							datas.add(user);
						}
						// An empty data array makes datas.get(0) throw; the broad catch below
						// absorbs it after the message toast has already been shown.
						PreferenceHelper.write(ctx, SettingBase.class.getName(), "user_id", datas.get(0).getId());
						PreferenceHelper.write(ctx, SettingBase.class.getName(), "user_phone", datas.get(0).getMobile());
						PreferenceHelper.write(ctx, SettingBase.class.getName(), "user_avator",
								datas.get(0).getAvatar());

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				error.printStackTrace();
			}
		});
	}
}
