/*
 * Collects a payment password for an order and submits it to the order-payment endpoint. initData
 * takes the order number, payment and isamount values from the launching intent, and initView
 * reads the stored user_id and wires the back button, the forget-password link and the
 * SecurityPasswordEditText. When the password field reports completion, onNumCompleted posts the
 * password with the order fields and shows a loading dialog through loadingHandler, closing it on
 * every response path. A JSON body code of 200 finishes the screen, and the server's message is
 * toasted whenever the body parses.
 */
package cn.melvirio.simpleshopping.activity;

import cn.melvirio.simpleshopping.utils.AppConstant;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.utils.L;
import cn.melvirio.simpleshopping.utils.MD5;
import cn.melvirio.simpleshopping.utils.MyUtils;
import cn.melvirio.simpleshopping.utils.NetworkControl;
import cn.melvirio.simpleshopping.utils.PreferenceHelper;
import cn.melvirio.simpleshopping.utils.SettingBase;
import cn.melvirio.simpleshopping.weight.SecurityPasswordEditText;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class InputPayPwdActivity extends BaseActivity implements SecurityPasswordEditText.SecurityEditCompleListener {
	private ImageView img_back;
	private TextView tv_forget_pwd;
	private SecurityPasswordEditText edit_pwd;
	/**
	 * The order fields come from intent extras and user_id from preferences; all are sent
	 * unchanged as request parameters.
	 */
	private String user_id,order_no,payment,isamount;

	@Override
	public void onClick(View v) {
		if (v == img_back) {
			onBackPressed();
			finish();
		}else if (v==tv_forget_pwd) {
			startNextActivity(BackPayPwdActivity.class);
		}
		
	}

	@Override
	public void initView() {
		// Keeps the soft keyboard open so the password can be typed at once.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		setContentView(R.layout.layout_input_pay_pwd);

		// Read from the preference file named by SettingBase's class name, the same file where
		// LoginActivity.pullJson writes "user_id".
		user_id = PreferenceHelper.readString(ctx, SettingBase.class.getName(),
				"user_id");

		img_back = (ImageView) findViewById(R.id.img_back);
		tv_forget_pwd = (TextView) findViewById(R.id.tv_forget_pwd);
		edit_pwd = (SecurityPasswordEditText) findViewById(R.id.edt_pwd);
		
		img_back.setOnClickListener(this);
		tv_forget_pwd.setOnClickListener(this);
		// Registering this activity routes completion of the field to onNumCompleted.
		edit_pwd.setSecurityEditCompleListener(this);
	}

	@Override
	public void unCompleted(String unCompleteText) {
		
	}

	@Override
	public void onNumCompleted(String completeText) {
		// Without a network nothing happens here: no toast and no request.
		if(NetworkControl.getNetworkState(ctx)){
			if (completeText.equals("")) {
				MyUtils.showToast(ctx, "密码有误");
				
			}else {
				loadingHandler.sendEmptyMessage(SHOW_DIALOG);
				AsyncHttpClient client = new AsyncHttpClient();
				RequestParams params = new RequestParams();
				// 添加参数
				params.put("token",  MD5.GetMD5Code(user_id));
				params.put("rID", user_id);
				params.put("order_no", order_no);
				params.put("payment", payment);
				params.put("isamount", isamount);
				params.put("pay_pwd", completeText);
				client.post(AppConstant.orderPayURL, params,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, Header[] headers,
									byte[] responseBody) {
								// The dialog is closed before the status check, so every success
								// path dismisses it.
								loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
								if (statusCode == 200) {
									try {
										String response = new String(responseBody);
										JSONObject jsonObject = new JSONObject(response);
										int code=jsonObject.getInt("code");
										// Only a body code of 200 closes the screen, and the toast
										// below still runs after finish(). Any other code leaves
										// the user on this screen with the server message shown.
										if (code==200) {
											finish();
										}

										L.i(response);
										MyUtils.showToast(ctx,
												jsonObject.getString("message"));
									} catch (JSONException e) {
										e.printStackTrace();
									}									
								} else {
									MyUtils.showToast(ctx, "联网失败，请检查网络");
								}
							}

							@Override
							public void onFailure(int statusCode, Header[] headers,
									byte[] responseBody, Throwable error) {
								loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
								MyUtils.showToast(ctx, "网络连接异常，请检查网络");
								error.printStackTrace();
							}
						});
			}
		}
	}

	@Override
	public void initData() {
		// getStringExtra gives null for an absent extra, and that value is what is later put into
		// the request.
		order_no=getIntent().getStringExtra("order_no");
		payment=getIntent().getStringExtra("payment");
		isamount=getIntent().getStringExtra("isamount");
				
	}
}
