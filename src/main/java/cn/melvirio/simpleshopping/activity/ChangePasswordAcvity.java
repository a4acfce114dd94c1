/*
 * Lets a signed-in user change the login password. btn_login checks the three fields and posts the
 * old and new passwords with the saved user id to AppConstant.changePwdURL. When the server
 * returns code "200", it wipes the saved login so the user must sign in again. initView must run
 * first, because it reads user_id and binds the fields btn_login reads; onClick only handles going
 * back and opening ForgetPwdActivity.
 */
package cn.melvirio.simpleshopping.activity;

import cn.melvirio.simpleshopping.utils.AppConstant;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.application.BaseApplication;
import cn.melvirio.simpleshopping.utils.MD5;
import cn.melvirio.simpleshopping.utils.MyUtils;
import cn.melvirio.simpleshopping.utils.PreferenceHelper;
import cn.melvirio.simpleshopping.utils.SettingBase;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码界面
 */
public class ChangePasswordAcvity extends BaseActivity {
	private ImageView img_back;
	private EditText et_user_pwd, et_new_pwd, et_confirm_pwd;
	private TextView tv_forget_pwd;
	private String user_id="";
	
	@Override
	public void initView() {
		setContentView(R.layout.layout_modifypassword);
		// Read once when the view is built, then reused for both the token and uID of the request.
		user_id = PreferenceHelper.readString(ctx, SettingBase.class.getName(), "user_id", "");
		img_back = (ImageView) findViewById(R.id.img_back);
		et_user_pwd = (EditText) findViewById(R.id.et_user_pwd);
		et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
		et_confirm_pwd = (EditText) findViewById(R.id.et_confirm_pwd);
		
		tv_forget_pwd = (TextView) findViewById(R.id.tv_forget_pwd);
		
		img_back.setOnClickListener(this);
		tv_forget_pwd.setOnClickListener(this);
	}
	

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;

		case R.id.tv_forget_pwd:
			startNextActivity(ForgetPwdActivity.class);
			break;
		}
	}
	
	public void btn_login(View v){
		String str_old_pwd = et_user_pwd.getText().toString().trim();
		String str_new_pwd = et_new_pwd.getText().toString().trim();
		String str_confirm_pwd = et_confirm_pwd.getText().toString().trim();
		
		// Checks run in order and stop at the first failure: empty old password, empty new
		// password, then new and confirm differing. All inputs are trimmed first, so " abc " and
		// "abc" count as equal.
		if ("".equals(str_old_pwd)) {
			MyUtils.showToast(ctx, "密码不能为空");
		}else if("".equals(str_new_pwd)){
			MyUtils.showToast(ctx, "新密码不能为空");
		}else if(!str_new_pwd.equals(str_confirm_pwd)){
			MyUtils.showToast(ctx, "两次输入的密码不一致");
		}else{
				// Both onSuccess and onFailure dismiss this dialog, so every finished request
				// closes it.
				NetworkLodingDialog.showLoadingDialog("数据提交中....", ctx);
				AsyncHttpClient client = new AsyncHttpClient();
				RequestParams params = new RequestParams();
				// token is computed by MD5.GetMD5Code from the same user id that is sent as uID.
				params.put("token", MD5.GetMD5Code(user_id));
				params.put("uID", user_id);
				params.put("oldPwd", str_old_pwd);
				params.put("newPwd", str_new_pwd);
				client.post(AppConstant.changePwdURL, params, new AsyncHttpResponseHandler() {
					
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						NetworkLodingDialog.dismiss();
						String str_result = new String(responseBody);
						try {
							JSONObject json = new JSONObject(str_result);
							// getString also turns a numeric code into text, so both 200 and "200"
							// pass. Any other code shows the server's message and keeps the saved
							// login.
							if (!"200".equals(json.getString("code"))) {
								MyUtils.showToast(ctx, json.getString("message"));
								return;
							}
						} catch (JSONException e) {
							// A body that is not JSON or has no code field ends here with only a
							// log: the login data stays and no message is shown.
							e.printStackTrace();
							return;
						}
						
						// 清除登录信息，需重新登录
						PreferenceHelper.write(ctx, SettingBase.class.getName(), "user_id", "");
						PreferenceHelper.write(ctx, SettingBase.class.getName(), "user_name", "");
						PreferenceHelper.write(ctx, SettingBase.class.getName(), "user_phone", "");
						BaseApplication.sp.edit().remove("id").commit();
						BaseApplication.uid = "0";
						MyUtils.showToast(ctx, "修改密码成功");
						startNextActivity(MainActivity.class);
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						// Network or HTTP errors only close the dialog and log the error; the user
						// gets no message and can press again.
						NetworkLodingDialog.dismiss();
						error.printStackTrace();
					}
				});
		}
	}

}
