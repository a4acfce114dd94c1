/*
 * Signs a user in by phone number and password and stores the returned profile on the device.
 * login checks the inputs, posts them with an MD5 token of the number to the login endpoint, and
 * passes a 200 body to pullJson. pullJson copies the first entry of "data" into the SettingBase
 * preference file and into BaseApplication.sp, sets BaseApplication.uid and shopid, and registers
 * the push alias and tag. It then sets AppConstant.isLoginFlag and opens MainActivity. Other
 * screens depend on these stored values; for example, InputPayPwdActivity reads user_id from the
 * same preference file.
 */
package cn.melvirio.simpleshopping.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.application.BaseApplication;
import cn.melvirio.simpleshopping.utils.AppConstant;
import cn.melvirio.simpleshopping.utils.L;
import cn.melvirio.simpleshopping.utils.MD5;
import cn.melvirio.simpleshopping.utils.MyUtils;
import cn.melvirio.simpleshopping.utils.NetworkControl;
import cn.melvirio.simpleshopping.utils.PreferenceHelper;
import cn.melvirio.simpleshopping.utils.SettingBase;
import cn.jpush.android.api.JPushInterface;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashSet;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录页
 * 
 */
public class LoginActivity extends BaseActivity {
	private ImageView img_back;
	private TextView tv_user_register,tv_forget_pwd;
	private EditText et_telnumber, et_pwd;

	@Override
	public void initView() {
		setContentView(R.layout.layout_userlogin);
		
		// These are the phone and password that pullJson stores after a login.
		String mobile=PreferenceHelper.readString(ctx, SettingBase.class.getName(), "user_phone");
		String mima=PreferenceHelper.readString(ctx, SettingBase.class.getName(), "user_pwd");
		
		img_back = (ImageView) findViewById(R.id.img_back);
		et_telnumber = (EditText) findViewById(R.id.et_telnumber);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		tv_user_register = (TextView) findViewById(R.id.tv_user_register);
		tv_forget_pwd = (TextView) findViewById(R.id.tv_forget_pwd);
		img_back.setOnClickListener(this);
		tv_user_register.setOnClickListener(this);
		tv_forget_pwd.setOnClickListener(this);
	}
	
	/**
	 * Sends the same parameters as login, but its success handler ignores the response, so nothing
	 * is stored and no screen is opened.
	 */
	private void autoLogin(String number,final String password){
		if (NetworkControl.getNetworkState(ctx)) {
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			// 添加参数
			params.put("token", MD5.GetMD5Code(number));
			params.put("username", number);
			params.put("password", password);
			client.post(AppConstant.loginURL, params, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
					error.printStackTrace();
				}
			});
		}else {
			MyUtils.showToast(ctx, "网络连接失败，请检查网络");
		}
		
	}

	@Override
	public void onClick(View v) {
		// Handlers are chosen by view id, so only the three views registered in initView reach a
		// case.
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.tv_forget_pwd:
			startNextActivity(BackPasswordActivity.class);
			break;
		case R.id.tv_user_register:
			startNextActivity(RegisterActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * The checks run in order: empty number, phone format, empty password, then network. The first
	 * one that fails shows a toast and stops. Both inputs are trimmed, so whitespace alone counts
	 * as empty.
	 */
	public void login(View v) {
		String number = et_telnumber.getText().toString().trim();
		String password = this.et_pwd.getText().toString().trim();
		if (TextUtils.isEmpty(number)) {
			MyUtils.showToast(ctx, "手机号不能为空");
		} else if (!MyUtils.isPhoneNumber(number)) {
			MyUtils.showToast(ctx, "手机号码输入不正确");
		} else if (TextUtils.isEmpty(password)) {
			MyUtils.showToast(ctx, "密码不能为空");
		} else if (NetworkControl.getNetworkState(ctx)) {
			NetworkLodingDialog.showLoadingDialog("登录中...", ctx);
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			// 添加参数
			params.put("token", MD5.GetMD5Code(number));
			params.put("username", number);
			params.put("password", password);
			client.post(AppConstant.loginURL, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					NetworkLodingDialog.dismiss();
					// A success callback with a status other than 200 closes the dialog and shows
					// nothing.
					if (statusCode == 200) {
						try {
							String json = new String(responseBody);
							L.i(json + "........");
							pullJson(json);							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					NetworkLodingDialog.dismiss();
					System.out.println(statusCode);
					MyUtils.showToast(ctx, "网络连接失败，请检查网络");
					error.printStackTrace();
				}
			});
		} else {
			MyUtils.showToast(ctx, "网络连接失败，请检查网络");
		}
	}

	protected void pullJson(String json) {

		try {
			JSONObject jsonObject = new JSONObject(json);

			// If "data" is missing, this throws before the message toast, so the user sees no
			// message.
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			MyUtils.showToast(ctx, jsonObject.getString("message"));
			// Only the first element of "data" is used as the user record.
			JSONObject jsonValues = (JSONObject) jsonArray.opt(0);
			PreferenceHelper.write(ctx, SettingBase.class.getName(),
					"user_id", jsonValues.getString("id"));
			PreferenceHelper.write(ctx, SettingBase.class.getName(),
					"user_phone", jsonValues.getString("mobile"));
			PreferenceHelper.write(ctx, SettingBase.class.getName(),
					"user_pwd", jsonValues.getString("password"));
			PreferenceHelper.write(ctx, SettingBase.class.getName(),
					"user_avator", jsonValues.getString("avatar"));
			
			PreferenceHelper.write(ctx, SettingBase.class.getName(),
					"user_address", jsonValues.getString("address"));
			PreferenceHelper.write(ctx, SettingBase.class.getName(),
					"user_nick_name", jsonValues.getString("nick_name"));
			PreferenceHelper.write(ctx, SettingBase.class.getName(),
					"user_sex", jsonValues.getString("sex"));
			// "is_pay" is the only value stored as a boolean; the other fields are stored as
			// strings.
			PreferenceHelper.write(ctx, SettingBase.class.getName(),
					"is_pay", jsonValues.getBoolean("is_pay"));
			PreferenceHelper.write(ctx, SettingBase.class.getName(),
					"shop_tel", jsonValues.getString("shop_tel"));
			
			// A second copy of the profile goes into BaseApplication.sp under different key names,
			// such as "ava" for the avatar and "username" for the nickname. commit writes these
			// synchronously.
			BaseApplication.sp.edit().putString("username", jsonValues.getString("nick_name"))
			.putString("ava", jsonValues.getString("avatar")).putString("shopid", jsonValues.getString("shopid"))
			.putString("id", jsonValues.getString("id")).putString("exp", jsonValues.getString("exp"))
			.putString("upgrade_exp", jsonValues.getString("upgrade_exp")).
			putString("exphtml", jsonValues.getString("exphtml")).
			putString("discount", jsonValues.getString("discount")).commit();
			System.out.println(jsonValues.getString("id"));
			// These in-memory copies supply the push alias and tag just below.
			BaseApplication.uid = jsonValues.getString("id");
			BaseApplication.shopid = jsonValues.getString("shopid");
			// 推送别名为用户id，标签为店铺id
			Set<String> tag =new HashSet<String>();
			tag.add(BaseApplication.shopid);
			JPushInterface.setAliasAndTags(ctx, BaseApplication.uid, tag);

			
		} catch (JSONException e) {
			// Returning here leaves isLoginFlag unchanged and keeps the user on the login screen.
			// Any preferences already written before the failing key stay saved.
			e.printStackTrace();
			return;
		}
		AppConstant.isLoginFlag = true;
		startNextActivity(MainActivity.class);
		finish();

	}

	@Override
	public void initData() {
		
	}

}
