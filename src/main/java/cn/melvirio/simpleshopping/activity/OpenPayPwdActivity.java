/*
 * Lets the user set a payment password by typing digits into a SecurityPasswordEditText. When the
 * field reports completion through onNumCompleted, the entered value is posted with the stored
 * user id and a token derived from that id. A response code of 200 saves is_pay as true in
 * preferences and closes the screen. The user id is read only in initView, so onNumCompleted
 * depends on initView having run first.
 */
package cn.melvirio.simpleshopping.activity;

import cn.melvirio.simpleshopping.utils.AppConstant;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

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

public class OpenPayPwdActivity extends BaseActivity implements
		SecurityPasswordEditText.SecurityEditCompleListener
{

	private ImageView img_back;
	private SecurityPasswordEditText edit_pwd;
	/**
	 * Read from preferences under SettingBase's class name. It is sent as uID and is also the
	 * input for the token.
	 */
	private String user_id;

	@Override
	public void onClick(View v)
	{
		if (v == img_back)
		{
			onBackPressed();
			finish();
		}
	}

	@Override
	public void initView()
	{
		// SOFT_INPUT_STATE_ALWAYS_VISIBLE makes the keyboard appear without the user tapping the
		// field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		setContentView(R.layout.layout_set_paid_pwd);
		user_id = PreferenceHelper.readString(ctx,
				SettingBase.class.getName(), "user_id");
		img_back = (ImageView) findViewById(R.id.img_back);
		edit_pwd = (SecurityPasswordEditText) findViewById(R.id.edt_pwd);
		img_back.setOnClickListener(this);
		edit_pwd.setSecurityEditCompleListener(this);
	}

	@Override
	public void initData()
	{

	}

	@Override
	public void onNumCompleted(String num)
	{
		L.i("num............");
		// When offline, no request is sent and only a toast is shown.
		if (NetworkControl.getNetworkState(ctx))
		{
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("token", MD5.GetMD5Code(user_id));
			params.put("uID", user_id);
			params.put("pwd", num);
			client.post(AppConstant.addpaypwdURL, params,
					new AsyncHttpResponseHandler()
					{
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody)
						{
							// The HTTP status and the JSON code are checked separately. The server
							// message is shown whatever the code is, but only code 200 records
							// is_pay and finishes the screen.
							if (statusCode == 200)
							{
								String result;
								try
								{
									result = new String(responseBody);
									JSONObject jsonObject = new JSONObject(
											result);
									MyUtils.showToast(ctx,
											jsonObject.getString("message"));
									if (jsonObject.getInt("code") == 200)
									{
										PreferenceHelper.write(ctx,
												SettingBase.class.getName(),
												"is_pay", true);
										finish();
									}
								} catch (JSONException e)
								{
									e.printStackTrace();
								}
							}

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error)
						{
							// Failures are only printed, and the screen stays open without any
							// message to the user.
							error.printStackTrace();
						}
					});
		} else
		{
			MyUtils.showToast(ctx, "网络连接异常，请检查网络");
		}
	}

	@Override
	public void unCompleted(String num)
	{

	}

}
