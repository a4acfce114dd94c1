/*
 * Lists the user's saved receiving addresses and returns the id of the chosen one to the calling
 * screen. onResume calls getData every time. getData shows a loading dialog, checks the network
 * and posts user_id together with its MD5 token. A 200 response body goes to pullJson, which
 * builds AddressBean objects and passes them to showAddressList. showAddressList sets a new
 * AddressAdapter and an item click that returns the selected id with RESULT_OK. getData relies on
 * the user_id that initView reads.
 */
package cn.melvirio.simpleshopping.activity;

import cn.melvirio.simpleshopping.utils.AppConstant;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.adapter.AddressAdapter;
import cn.melvirio.simpleshopping.bean.AddressBean;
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

/**
 * 选择收货地址
 *
 */
public class MyReceiveAddress2Activity extends BaseActivity {

	private ImageView img_back;
	private ListView lv_addressList;
	private TextView tv_add;
	/**
	 * Read from the SettingBase preferences under "user_id". It is sent as uID and is also the
	 * input for the token.
	 */
	private String user_id;

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume means that coming back from the add screen opened by tv_add
		// shows the updated list.
		getData();
	}

	@Override
	public void initView() {
		setContentView(R.layout.layout_goodsreceiptaddress);
		
		user_id = PreferenceHelper.readString(ctx, SettingBase.class.getName(), "user_id");
		
		img_back = (ImageView) findViewById(R.id.img_back);
		lv_addressList = (ListView) findViewById(R.id.lv_addressList);
		tv_add = (TextView) findViewById(R.id.tv_add);

		img_back.setOnClickListener(this);
		tv_add.setOnClickListener(this);

	}

	@Override
	public void initData() {
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.img_back: {
			// 返回上一页
			finish();

		}
			break;
		case R.id.tv_add: {
			// 新增收货地址
			Intent intent = new Intent(ctx, AddReceivedAddressActivity.class);
			// Started without expecting a result; the list refreshes through onResume instead.
			startActivity(intent);

		}
			break;
		}
	}
	
	// 获取数据
	private void getData() {
		
		// The dialog opens before the network check, so the offline branch below has to dismiss it
		// too.
		NetworkLodingDialog.showLoadingDialog("数据加载中.....", ctx);
		if (NetworkControl.getNetworkState(ctx)) {
			AsyncHttpClient client1 = new AsyncHttpClient();
			RequestParams params1 = new RequestParams();
			params1.put("token", MD5.GetMD5Code(user_id));
			params1.put("uID", user_id);
			String url2 = AppConstant.UserAddressListURL;
			client1.post(url2, params1, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					NetworkLodingDialog.dismiss();
					// Other success status codes close the dialog and leave the current list in
					// place with no message.
					if (statusCode == 200) {
						try {
							String result = new String(responseBody);
							// A JSONException from parsing is only printed, so the list stays as
							// it was.
							pullJson(result);
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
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
			NetworkLodingDialog.dismiss();
			MyUtils.showToast(ctx, "网络连接失败,请检查网络");
		}

	}
	
	// 解析地址列表
	protected void pullJson(String result) throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		JSONArray jsonArray = jsonObject.getJSONArray("data");
		List<AddressBean> datas = new ArrayList<AddressBean>();
		// Each element must be an object with all six string keys. One missing key throws, and
		// showAddressList is never reached, so no rows from that response are shown.
		for (int i = 0; i < jsonArray.length(); i++) {
			AddressBean bean = new AddressBean();
			JSONObject json = (JSONObject) jsonArray.opt(i);
			bean.setId(json.getString("id"));
			bean.setArea(json.getString("area"));
			// is_default is always set to false; the response is not read for it.
			bean.setIs_default(false);
			bean.setPost_code(json.getString("post_code"));
			bean.setAddress(json.getString("address"));
			bean.setUser_name(json.getString("user_name"));
			bean.setUser_tel(json.getString("user_tel"));
			datas.add(bean);
		}
		
		showAddressList(datas);
	}
	
	// 展示地址列表
	private void showAddressList(final List<AddressBean> datas) {
		// A fresh adapter is set on each load, so the list is replaced rather than appended to.
		AddressAdapter adapter = new AddressAdapter(ctx, datas);
		lv_addressList.setAdapter(adapter);
		lv_addressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				// setResult only returns this intent to the caller; the activity class named on it
				// is not started here. The intent carries only the address id.
				Intent intent = new Intent(ctx, EditReceivedAdressActivity.class);
				// The clicked position is used directly as an index into datas, the same list the
				// adapter was built from.
				intent.putExtra("id", datas.get(index).getId());
				MyReceiveAddress2Activity.this.setResult(Activity.RESULT_OK, intent);
				MyReceiveAddress2Activity.this.finish();
			}
			
		});
	}

}
