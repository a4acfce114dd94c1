/*
 * Collects a new delivery address and posts it to the address-edit endpoint, like the sibling
 * form, but hands off to MyReceiveAddressActivity1 and closes itself on success. Saving requires
 * all five trimmed fields, a connection and a stored user_id. The request carries the MD5 token of
 * user_id, the default flag as text and an infoid of "0". The default switch state is kept in
 * isDefaultAddress and written to the "is_default" preference on each toggle and again after a
 * successful save.
 */
package cn.melvirio.simpleshopping.activity;

import cn.melvirio.simpleshopping.utils.AppConstant;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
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

public class AddReceivedAddressActivity1 extends BaseActivity{
    private TextView tv_save;
    private ImageView img_back;
    private EditText et_name;
    private EditText et_phone;
    private EditText et_area;
    private EditText et_detail_address;
    private EditText et_zip_code;
    public String user_id = "";
    private ImageView img_switch;
    private boolean isDefaultAddress = false;
	@Override
	public void initView() {
		this.setContentView(R.layout.layout_addreceiveaddress);

		user_id = PreferenceHelper.readString(ctx, SettingBase.class.getName(), "user_id");
		img_back = (ImageView) this.findViewById(R.id.img_back);
		img_switch = (ImageView) this.findViewById(R.id.img_switch);
		tv_save = (TextView) this.findViewById(R.id.tv_save);
		et_name = (EditText) this.findViewById(R.id.et_name);
		et_phone = (EditText) this.findViewById(R.id.et_phone);
		et_area = (EditText) this.findViewById(R.id.et_area);
		et_detail_address = (EditText) this.findViewById(R.id.et_detail_address);
		et_zip_code = (EditText) this.findViewById(R.id.et_post_code);
		
		img_back.setOnClickListener(this);
		tv_save.setOnClickListener(this);
		img_switch.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back://返回
			finish();
			break;
		case R.id.tv_save://保存
			String str_name = et_name.getText().toString().trim();
			String str_phone = et_phone.getText().toString().trim();
			String str_area = et_area.getText().toString().trim();
			String str_detail_address = et_detail_address.getText().toString().trim();
			String str_zip_code = et_zip_code.getText().toString().trim();
			// A field holding only spaces trims to empty and blocks the save with the prompt
			// toast.
			if (str_name.length() > 0 && str_phone.length() > 0 && str_area.length() > 0 && str_detail_address.length() > 0 && str_zip_code.length() > 0) {
				if (NetworkControl.getNetworkState(ctx)) {
					// An empty user_id ends the save silently, with no request and no toast.
					if (user_id.length() > 0) {
						AsyncHttpClient client = new AsyncHttpClient();
						RequestParams params = new RequestParams();
						params.put("token", MD5.GetMD5Code(user_id));
						params.put("uID", user_id);
						params.put("user_name", str_name);
						params.put("user_tel", str_phone);
						params.put("area", str_area);
						params.put("address", str_detail_address);
						params.put("post_code", str_zip_code);
						params.put("is_default", isDefaultAddress+"");
						params.put("infoid", "0");
						client.post(AppConstant.editUserAddressURL, params, new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
								
								// Only status 200 continues; a JSON parse failure skips the server
								// message but not the navigation below.
								if (statusCode == 200) {
									try {
										 String result=new String(responseBody);
										 String message = new JSONObject(result).getString("message");
										 MyUtils.showToast(ctx, message);
									} catch (JSONException e) {
										e.printStackTrace();
									}
									Intent intent = new Intent(ctx, MyReceiveAddressActivity1.class);
									// FLAG_ACTIVITY_FORWARD_RESULT passes this screen's result
									// target to the new activity, so a caller that used
									// startActivityForResult gets its result from
									// MyReceiveAddressActivity1. finish() then removes this form,
									// so back does not return to it.
									intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
									PreferenceHelper.write(ctx, SettingBase.class.getName(), "is_default", isDefaultAddress);
									startActivity(intent);
									finish();
								}
							}

							// A failed request is only printed; no toast is shown and the form
							// stays open.
							@Override
							public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
								error.printStackTrace();
							}
						});
					}
				} else {
					MyUtils.showToast(ctx, "网络连接失败，请检查网络");
				}
			} else {
				MyUtils.showToast(ctx, "请完善信息");
			}
			break;
		case R.id.img_switch://开关
			// Tapping flips the flag, swaps the icon and saves the preference right away, whether
			// or not the address is later submitted.
			if (isDefaultAddress) {
				img_switch.setImageResource(R.drawable.icon_switch_off);
				isDefaultAddress = false;
				PreferenceHelper.write(ctx, SettingBase.class.getName(), "is_default", isDefaultAddress);
			} else {
				img_switch.setImageResource(R.drawable.icon_switch_on);
				isDefaultAddress = true;
				PreferenceHelper.write(ctx, SettingBase.class.getName(), "is_default", isDefaultAddress);
			}
			break;
		}
		
	}

	/**
	 * No data is fetched at start.
	 */
	@Override
	public void initData() {
	}
}
