/*
 * Shows the user's collected goods in a grid and lets the user switch into an edit mode to delete
 * a selection. Every list load POSTs the user id with its MD5 token. pullJson appends the reply to
 * datas, writes the select flag into each bean, and builds a fresh CollectAdapter that shares
 * datas, isEditing and ids. Deleting joins ids with commas and posts them; on HTTP 200 it drops
 * matching beans from datas, clears ids and refreshes the adapter.
 */
package cn.melvirio.simpleshopping.activity;

import cn.melvirio.simpleshopping.utils.AppConstant;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.adapter.CollectAdapter;
import cn.melvirio.simpleshopping.bean.CollectBean;
import cn.melvirio.simpleshopping.dialog.Dialognetwork;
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

/**
 * 我的收藏
 */
public class MyCollectionActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private ImageView img_back;
	private TextView tv_edit, tv_delete, tv_cancel;
	private GridView gridview;
	private List<CollectBean> datas;
	private CollectAdapter adapter;
	/**
	 * Passed to each new adapter; the edit and cancel buttons set it before reloading.
	 */
	private boolean isEditing;
	/**
	 * Reused buffer for joining the selected ids; it is emptied at the start of every delete.
	 */
	private StringBuilder sb;
	/**
	 * Shared by reference with CollectAdapter; deleteCollectData reads it as the selection and
	 * clears it after a successful delete.
	 */
	private List<String> ids;
	private String user_id = "";
	private LinearLayout ll_delete;
	private Dialognetwork dialog;

	@Override
	public void initView() {
		setContentView(R.layout.layout_mycollection);
		// Read once here and used as both uID and the source of the token in every request.
		user_id = PreferenceHelper.readString(ctx,
				SettingBase.class.getName(), "user_id");
		img_back = (ImageView) findViewById(R.id.img_back);
		tv_edit = (TextView) findViewById(R.id.tv_edit);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_delete = (TextView) findViewById(R.id.tv_delete);
		gridview = (GridView) findViewById(R.id.gridview);
		ll_delete = (LinearLayout) findViewById(R.id.ll_delete);
		ids = new ArrayList<String>();
		dialog = new Dialognetwork(ctx);
		datas = new ArrayList<CollectBean>();
		sb = new StringBuilder();
		img_back.setOnClickListener(this);
		tv_edit.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		tv_delete.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			onBackPressed();
			finish();
			break;
		case R.id.tv_edit:
			isEditing = true;
			tv_cancel.setVisibility(View.VISIBLE);
			tv_edit.setVisibility(View.GONE);
			ll_delete.setVisibility(View.VISIBLE);
			// Cleared first because pullJson only appends; without this, every item would appear
			// twice after switching modes.
			datas.clear();
			// The "0" flag is copied into every bean's collect_selected field, while cancel
			// reloads with an empty flag.
			getCollectData("0");
			break;
		case R.id.tv_cancel:
			isEditing = false;
			tv_cancel.setVisibility(View.GONE);
			tv_edit.setVisibility(View.VISIBLE);
			ll_delete.setVisibility(View.GONE);
			datas.clear();
			getCollectData("");
			break;
		case R.id.tv_delete:
			deleteCollectData();
			break;
		}
	}

	/**
	 * 删除选中商品
	 * 
	 */
	private void deleteCollectData() {
		sb.setLength(0);
		for (int j = 0; j < ids.size(); j++) {
			// For example, ids ["5","9"] build "5,9,".
			sb.append(ids.get(j) + ",");
		}
		String sbString = sb.toString();
		
		// With no ids the buffer stays empty, so only a toast appears and no request is sent.
		if (!"".equals(sbString)) {
			// Cuts the trailing comma, turning "5,9," into "5,9".
			final String deleteData = sbString.substring(0, sbString.length() - 1);
			// The dialog is shown before the network check, so the offline branch must dismiss it.
			dialog.show();
			if (NetworkControl.getNetworkState(ctx)) {
				AsyncHttpClient client = new AsyncHttpClient();
				RequestParams params = new RequestParams();
				params.put("token", MD5.GetMD5Code(user_id));
				params.put("uID", user_id);
				params.put("colleid", deleteData);
				L.i("deleteData  "+deleteData);
				client.post(AppConstant.deleCollectURL,
						params, new AsyncHttpResponseHandler() {

							public void onSuccess(int statusCode, Header[] headers,
									byte[] responseBody) {
								if (dialog != null) {
									dialog.dismiss();
								}
								if (statusCode == 200) {
									// Removes beans whose id matches a deleted id from datas, the
									// list the adapter holds, so notifyDataSetChanged redraws the
									// grid without them.
									for (int i = 0; i < ids.size(); i++) {
										String id = ids.get(i);
										L.i("id  "+id);
										for (int j = 0; j < datas.size(); j++) {
											if (datas.get(j).getId().equals(id)) {
												datas.remove(datas.get(j));
											}
										}
									}
									// Emptied so the next delete starts with no selection.
									ids.clear();
									adapter.notifyDataSetChanged();
									try {
										// The server's message is shown as a toast; a body that is
										// not JSON is only printed.
										JSONObject jsonObject = new JSONObject(
												new String(responseBody));
										MyUtils.showToast(ctx,
												jsonObject.getString("message"));
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}

							public void onFailure(int statusCode, Header[] headers,
									byte[] responseBody, Throwable error) {
								if (dialog != null) {
									dialog.dismiss();
								}
								error.printStackTrace();
							}
						});
			} else {
				dialog.dismiss();
				MyUtils.showToast(ctx, "网络连接失败，请检查网络");
			}
		} else {
			MyUtils.showToast(ctx, "未选择商品");
		}
	}

	/**
	 * 从网络获取收藏数据
	 */
	private void getCollectData(final String select) {
		// 从网络获取数据
		if (NetworkControl.getNetworkState(ctx)) {

			// When offline nothing is requested and no message is shown.
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("token", MD5.GetMD5Code(user_id));
			params.put("uID", user_id);
			client.post(AppConstant.collectionListURL,
					params, new AsyncHttpResponseHandler() {

						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {

							String result = new String(responseBody);
							L.i(result);
							// The raw body is parsed together with the mode flag this request was
							// made with.
							pullJson(result, select);

						}

						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							
							error.printStackTrace();
						}
					});
		}
	}

	protected void pullJson(String result, final String select) {

		try {

			JSONObject jsonObject = new JSONObject(result);
			JSONArray array = jsonObject.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				CollectBean bean = new CollectBean();
				// A missing field throws partway through; beans added before the error stay in
				// datas, but no new adapter is set, so the grid keeps its old state.
				JSONObject object = (JSONObject) array.opt(i);
				bean.setId(object.getString("id"));
				bean.setAdd_time(object.getString("add_time"));
				bean.setGood_sell(object.getString("good_sell"));
				bean.setGoods_id(object.getString("goods_id"));
				bean.setGoods_img(object.getString("goods_img"));
				bean.setGoods_name(object.getString("goods_name"));
				bean.setGoods_price(object.getString("goods_price"));
				bean.setCollect_selected(select);
				datas.add(bean);
			}

			// A new adapter is made on every load so it carries the current isEditing value and
			// the shared ids list.
			adapter = new CollectAdapter(ctx, datas, isEditing, ids);
			gridview.setAdapter(adapter);
			gridview.setOnItemClickListener(this);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		Intent intent = new Intent(ctx, CommonGoodsDetailActivity.class);
		// The goods_id is passed, not the collection entry id that deletion uses.
		intent.putExtra("id", datas.get(position).getGoods_id());
		startActivity(intent);
	}

	@Override
	public void initData() {
		// The first load is in normal mode with an empty selection flag.
		getCollectData("");
	}
}
