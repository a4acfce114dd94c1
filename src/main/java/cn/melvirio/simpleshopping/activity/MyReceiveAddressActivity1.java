/*
 * Address picker: fetches the same address list, but tapping an entry returns it to the caller as
 * a result and closes the screen instead of opening an editor. initView stores the user id and
 * wires the views. Each onResume calls getData, whose async callback parses the response with
 * pullJson into a fresh local list. showAddressList then binds that list and sets the click
 * handler. Choosing "add" starts the add screen with the caller's result request forwarded, then
 * finishes, so the new screen answers the caller directly.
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

public class MyReceiveAddressActivity1 extends BaseActivity {

	private ImageView img_back;
	private TextView tv_add;
	private ListView lv_addressList;
	private String user_id;

	@Override
	protected void onResume() {
		super.onResume();
		// The request runs on every resume. The list is rebuilt from scratch in pullJson, so
		// repeated loads do not duplicate entries.
		getData();
	}

	public void getData() {
		NetworkLodingDialog.showLoadingDialog("数据加载中.....", ctx);
		if(NetworkControl.getNetworkState(ctx)){
			AsyncHttpClient client1=new AsyncHttpClient();
			RequestParams params1=new RequestParams();
			// The token is MD5.GetMD5Code of the user id, paired with the plain id as uID, the
			// same parameters the management list sends.
			params1.put("token", MD5.GetMD5Code(user_id));
			params1.put("uID", user_id);
			client1.post(AppConstant.UserAddressListURL, params1, new AsyncHttpResponseHandler(){

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					NetworkLodingDialog.dismiss();
					// Only status 200 reaches the parser. A JSONException is only printed, and the
					// list keeps whatever adapter was bound last.
					if(statusCode==200){
						String result;
						try {
							result = new String(responseBody);
							//json解析
							pullJson(result);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
					// A network failure closes the dialog and prints the error without telling the
					// user.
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.tv_add:
			Intent intent = new Intent(ctx, AddReceivedAddressActivity1.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);// 本页关闭，选中的地址由新的列表交回下单页
			startActivity(intent);
			// Finishing right after startActivity means that when the add screen sets its result,
			// the result goes past this screen to the original caller.
			finish();
			break;
		}
	}

	@Override
	public void initData() {
		
		
	}

	protected void pullJson(String result) throws JSONException {
		JSONObject jsonObject=new JSONObject(result);
		JSONArray jsonArray=jsonObject.getJSONArray("data");
		// A new list is made per response, so there is no shared field to clear.
		List<AddressBean> datas = new ArrayList<AddressBean>();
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
	 * Declared final so the click listener can read the entry at the tapped position.
	 */
	private void showAddressList(final List<AddressBean> datas) {
		AddressAdapter adapter = new AddressAdapter(MyReceiveAddressActivity1.this, datas);
		lv_addressList.setAdapter(adapter);
		lv_addressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				AddressBean bean = new AddressBean();
				// The result holds name, phone, area, detail, default flag and id. It holds no
				// post code, so the caller cannot read USER_CODE from it.
				Intent data =new Intent();//创建Intent
				data.putExtra("USER_NAME", datas.get(position).getUser_name());
				data.putExtra("USER_PHONE", datas.get(position).getUser_tel());
				data.putExtra("USER_AREA", datas.get(position).getArea());
				data.putExtra("USER_DETAIL", datas.get(position).getAddress());
				data.putExtra("IS_DAFULT", datas.get(position).isIs_default());
				data.putExtra("ADDRESS_ID", datas.get(position).getId());
				System.out.println(datas.get(position).getUser_name()+"......data");
				// The result code is 1, not RESULT_OK (-1), so the caller must test for 1 to
				// accept the chosen address.
				setResult(1, data);
				finish();
			}
		});
	}
}
