/*
 * Edits a receiving address whose fields arrive prefilled in the starting intent, then submits it.
 * initView fills five fields from the accept_* extras and keeps the "id" extra. tv_save requires
 * all five fields to be non-empty after trimming and checks the network. It then posts the fields
 * with BaseApplication.uid and id (sent as whereid) to choujiangAddressURL. A 200 reply with a
 * message shows that message and closes the screen; img_back closes it without saving.
 */
package cn.melvirio.simpleshopping.activity;

import cn.melvirio.simpleshopping.utils.AppConstant;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.application.BaseApplication;
import cn.melvirio.simpleshopping.utils.MD5;
import cn.melvirio.simpleshopping.utils.MyUtils;
import cn.melvirio.simpleshopping.utils.NetworkControl;
import cn.melvirio.simpleshopping.utils.PreferenceHelper;
import cn.melvirio.simpleshopping.utils.SettingBase;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiveAddress3Activity3 extends BaseActivity {

	public String user_id = "";
	private ImageView img_back;
	private TextView tv_save;
	private EditText et_name;// 姓名
	private EditText et_phone;// 联系方式
	private EditText et_area;// 所在地区
	private EditText et_detail_address;// 详细地址
	private EditText et_zip_code;// 邮政编码
	private ImageView img_switch;

	/**
	 * Taken from the intent's "id" extra and sent as whereid.
	 */
	String id;

	@Override
	public void initView() {
		setContentView(R.layout.layout_addreceiveaddress);

		user_id = PreferenceHelper.readString(ctx, SettingBase.class.getName(), "user_id");
		img_back = (ImageView) findViewById(R.id.img_back);
		tv_save = (TextView) findViewById(R.id.tv_save);
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_area = (EditText) findViewById(R.id.et_area);
		et_detail_address = (EditText) findViewById(R.id.et_detail_address);
		et_zip_code = (EditText) findViewById(R.id.et_post_code);

		img_back.setOnClickListener(this);
		tv_save.setOnClickListener(this);

		// The default-address row is hidden because this form sends no default flag.
		findViewById(R.id.ll_morenshouhuodizhi).setVisibility(View.GONE);

		Intent intent = getIntent();

		String accept_name = intent.getStringExtra("accept_name");
		String accept_tel = intent.getStringExtra("accept_tel");
		String accept_address = intent.getStringExtra("accept_address");
		String accept_postcode = intent.getStringExtra("accept_postcode");
		String accept_area = intent.getStringExtra("accept_area"); 
		
		// Each field shows whatever the matching extra holds; a missing extra leaves the field
		// empty.
		et_name.setText(accept_name);
		et_phone.setText(accept_tel);
		et_area.setText(accept_area);
		et_detail_address.setText(accept_address);
		et_zip_code.setText(accept_postcode);

		id = intent.getStringExtra("id");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.img_back: {
			// 返回上一页
			finish();
		}
			break;
		case R.id.tv_save: {
			// 保存收货地址

			String str_name = et_name.getText().toString().trim();
			String str_phone = et_phone.getText().toString().trim();
			String str_area = et_area.getText().toString().trim();
			String str_detail_address = et_detail_address.getText().toString()
					.trim();

			String str_zip_code = et_zip_code.getText().toString().trim();
			// All five trimmed values must be non-empty. For example, a zip code made only of
			// spaces trims to length 0, so nothing is sent and the complete-the-form toast
			// appears.
			if (str_name.length() > 0 && str_phone.length() > 0
					&& str_area.length() > 0 && str_detail_address.length() > 0
					&& str_zip_code.length() > 0) {
				if (NetworkControl.getNetworkState(ctx)) {
					AsyncHttpClient client = new AsyncHttpClient();
					RequestParams params = new RequestParams();
					// The token is built from BaseApplication.uid, and the same uid is sent as
					// rID.
					params.put("token", MD5.GetMD5Code(BaseApplication.uid));
					params.put("rID", BaseApplication.uid);
					params.put("whereid", id);
					params.put("accept_tel", str_phone);
					params.put("accept_area", str_area);
					params.put("accept_address", str_detail_address);
					params.put("accept_postcode", str_zip_code);
					params.put("accept_name", str_name);
					
					// The dialog is shown only once the request is certain to go out; both
					// callbacks send CLOSE_DIALOG.
					loadingHandler.sendEmptyMessage(SHOW_DIALOG);
					client.post(AppConstant.choujiangAddressURL, params,
									new AsyncHttpResponseHandler() {
										@Override
										public void onSuccess(int statusCode,
												Header[] headers,
												byte[] responseBody) {
											loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
											String result = new String(
													responseBody);
											// Only status 200 is parsed. The screen closes only
											// after a message has been read and shown; a missing
											// message key throws, and the screen stays open.
											if (statusCode == 200) {
												try {
													JSONObject jsonObject = new JSONObject(result);
													String message = jsonObject.getString("message");
													MyUtils.showToast(ctx, message);
													finish();
												} catch (JSONException e) {
													e.printStackTrace();
												}
											} else {
												// Other success statuses and network failures show a
												// retry toast and keep the screen open, so the user
												// can submit again.
												MyUtils.showToast(ctx, "提交失败，请重试");
											}
										}

										@Override
										public void onFailure(int statusCode,
												Header[] headers,
												byte[] responseBody,
												Throwable error) {
											loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
											MyUtils.showToast(ctx, "提交失败，请重试");
											error.printStackTrace();
										}
									});
				} else {
					// The offline branch shows a toast only, because no dialog has been opened
					// yet.
					MyUtils.showToast(ctx, "网络连接失败，请检查网络");
				}
			} else {
				MyUtils.showToast(ctx, "请完善信息");
			}
		}
			break;

		}
	}

	@Override
	public void initData() {
		
	}

}
