/*
 * Lists the signed-in user's receiving addresses and lets them open one for editing or start
 * adding a new one. initView reads the stored user id, wires the views and creates the datas list.
 * Every onResume empties datas and requests the list again, so coming back from the add or edit
 * screens reloads it. The async response goes through pullJson, which appends AddressBean objects
 * to datas and hands the list to showAddressList. showAddressList binds a new adapter and forwards
 * the tapped entry's fields to the edit screen. onResume needs datas to exist already, and
 * initView is where it is created.
 */
package cn.melvirio.simpleshopping.activity;

import cn.melvirio.simpleshopping.utils.AppConstant;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.adapter.AddressAdapter;
import cn.melvirio.simpleshopping.bean.AddressBean;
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

public class MyReceiveAddressActivity extends BaseActivity {

	private ImageView img_back;
	private TextView tv_add;
	private ListView lv_addressList;
	private String user_id;
	private List<AddressBean> datas;
	private boolean is_default;

	@Override
	protected void onResume() {
		super.onResume();
		// pullJson appends to this same list rather than replacing it, so without the clear every
		// resume would show each address again.
		datas.clear();
		getAddressData();
	}
	
	
	
	@Override
	public void initView() {
		setContentView(R.layout.layout_goodsreceiptaddress);
		user_id = PreferenceHelper.readString(ctx, SettingBase.class.getName(), "user_id");
		is_default = PreferenceHelper.readBoolean(ctx, SettingBase.class.getName(), "is_default");
		
		img_back = (ImageView) findViewById(R.id.img_back);
		lv_addressList = (ListView) findViewById(R.id.lv_addressList);
		tv_add = (TextView) findViewById(R.id.tv_add);
		
		datas = new ArrayList<AddressBean>();
		
		img_back.setOnClickListener(this);
		tv_add.setOnClickListener(this);
	}
	
	private void getAddressData() {
		// The dialog is shown before the network check, so both the offline branch and both
		// callbacks must dismiss it.
		NetworkLodingDialog.showLoadingDialog("数据加载中.....", ctx);
		if(NetworkControl.getNetworkState(ctx)){
			AsyncHttpClient client=new AsyncHttpClient();
			RequestParams params=new RequestParams();
			// The token is MD5.GetMD5Code applied to the user id, and it is sent alongside the
			// plain id as uID.
			params.put("token", MD5.GetMD5Code(user_id));
			params.put("uID", user_id);
			client.post(AppConstant.UserAddressListURL, params, new AsyncHttpResponseHandler(){

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					NetworkLodingDialog.dismiss();
					// Only status 200 is parsed. Any other success code leaves datas empty after
					// the clear in onResume.
					if(statusCode==200){
						String result;
						try {
							result = new String(responseBody);
							//json解析
							L.i(result);
							pullJson(result);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
					// A failed request only closes the dialog and prints the error. No message is
					// shown to the user.
					NetworkLodingDialog.dismiss();
					error.printStackTrace();
				}
				
			});
		}else {
			NetworkLodingDialog.dismiss();
			MyUtils.showToast(ctx, "网络连接失败,请检查网络");
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.tv_add:
			Intent intent = new Intent(ctx, AddReceivedAddressActivity.class);
			startActivityForResult(intent, 0);
			break;
		}
	}

	@Override
	public void initData() {
		
	}
	
	/**
	 * Expects an object whose "data" array holds objects with id, area, is_default, post_code,
	 * address, user_name and user_tel. getString and getBoolean throw if any of these is missing.
	 */
	protected void pullJson(String result) throws JSONException {
		JSONObject jsonObject=new JSONObject(result);
		JSONArray jsonArray=jsonObject.getJSONArray("data");
		for(int i=0;i<jsonArray.length();i++){
			AddressBean bean = new AddressBean();
			JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
			bean.setId(jsonObject2.getString("id"));
			bean.setArea(jsonObject2.getString("area"));
			bean.setIs_default(jsonObject2.getBoolean("is_default"));
			bean.setPost_code(jsonObject2.getString("post_code"));
			bean.setAddress(jsonObject2.getString("address"));
			bean.setUser_name(jsonObject2.getString("user_name"));
			bean.setUser_tel(jsonObject2.getString("user_tel"));
			datas.add(bean);
		}
		showAddressList(datas);
	}

	
	/**
	 * The parameter shadows the field but is the same list, so positions from the click listener
	 * index the entries the adapter shows.
	 */
	private void showAddressList(List<AddressBean> datas) {
		// Each response builds a new adapter instead of refreshing the old one.
		final AddressAdapter adapter = new AddressAdapter(ctx, datas);
		lv_addressList.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		lv_addressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				AddressBean addressBean = new AddressBean();
				Intent intent = new Intent(ctx, EditReceivedAdressActivity.class);
				intent.putExtra("ADDRESS_ID", datas.get(position).getId());
				intent.putExtra("USER_NAME", datas.get(position).getUser_name());
				intent.putExtra("USER_PHONE", datas.get(position).getUser_tel());
				intent.putExtra("USER_AREA", datas.get(position).getArea());
				intent.putExtra("USER_DETAIL", datas.get(position).getAddress());
				intent.putExtra("USER_CODE", datas.get(position).getPost_code());
				// The key is spelled IS_DAFULT, and the edit screen must read it with that exact
				// spelling. USER_CODE carries the post code, which the picker variant does not
				// send.
				intent.putExtra("IS_DAFULT", datas.get(position).isIs_default());
				startActivity(intent);
			}
		});
	}
}
