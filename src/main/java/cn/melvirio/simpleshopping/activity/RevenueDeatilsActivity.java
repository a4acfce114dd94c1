/*
 * Shows the user's account history of recharges, purchases and earnings as a list. initData posts
 * uid, token, a page size of 20 and the page number held in index to INCOUNTOUTCOUNTLIST_URL.
 * getBeans turns each response into DetailsBean rows, which either become beans or are appended to
 * it. initList then creates INOUTDetailsAdapter on the first load. After that it only swaps the
 * data and notifies the adapter, so the list view keeps the same adapter.
 */
package cn.melvirio.simpleshopping.activity;

import cn.melvirio.simpleshopping.constant.NetConstant;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.adapter.MyBaseAdapter;
import cn.melvirio.simpleshopping.application.BaseApplication;
import cn.melvirio.simpleshopping.bean.DetailsBean;
import cn.melvirio.simpleshopping.utils.HttpUtils;
import cn.melvirio.simpleshopping.utils.MD5;
import cn.melvirio.simpleshopping.utils.MyUtils;
import cn.melvirio.simpleshopping.utils.NetResult;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RevenueDeatilsActivity extends BaseActivity {

	private ListView lv_revenuelist;
	List<DetailsBean> beans;
	/**
	 * Sent as pageIndex; it starts at 1.
	 */
	private int index = 1;
	INOUTDetailsAdapter adapter;

	@Override
	public void onClick(View v) {

	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_revenuelist);
		setBack(findViewById(R.id.iv_back));
		lv_revenuelist = (ListView) findViewById(R.id.lv_revenuelist);

	}

	@Override
	public void initData() {
		loadingHandler.sendEmptyMessage(SHOW_DIALOG);
		BasicNameValuePair token = new BasicNameValuePair("token", MD5.GetMD5Code(BaseApplication.uid));
		BasicNameValuePair uid = new BasicNameValuePair("uID", BaseApplication.uid);
		BasicNameValuePair pageSize = new BasicNameValuePair("pageSize", "20");
		BasicNameValuePair pageIndex = new BasicNameValuePair("pageIndex", index + "");
		HttpUtils.sendPostRequest(ctx, NetConstant.INCOUNTOUTCOUNTLIST_URL, new NetResult() {

			@Override
			public void onSuccess(String result) {
				loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
				try {
					JSONObject jsonObject = new JSONObject(result);
					// The first response creates the list and later ones append to it, so repeated
					// loads accumulate pages in arrival order.
					if (beans == null) {
						beans = getBeans(jsonObject.getJSONArray("data"));
					} else {
						beans.addAll(getBeans(jsonObject.getJSONArray("data")));
					}
					initList();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			private List<DetailsBean> getBeans(JSONArray array) throws JSONException {
				List<DetailsBean> bes = new ArrayList<>();
				JSONObject object;
				for (int i = 0; i < array.length(); i++) {
					object = array.getJSONObject(i);
					DetailsBean bean = new DetailsBean();
					bean.type = object.getString("types");
					// Only the first ten characters of complete_time are kept as the displayed
					// date.
					bean.time = object.getString("complete_time").substring(0, 10);
					// Types "1" and "3" get a leading plus and "2" a leading minus, so type "2"
					// with amount "15.00" shows "-15.00"; any other type leaves desc and price
					// unset, but the row is still added.
					if (bean.type.equals("1")) {
						bean.desc = "充值";
						bean.price = "+" + object.getString("amount");
					} else if (bean.type.equals("2")) {
						bean.desc = "消费";
						bean.price = "-" + object.getString("amount");
					} else if (bean.type.equals("3")) {
						bean.desc = "收益";
						bean.price = "+" + object.getString("amount");
					}
					bes.add(bean);
				}
				return bes;
			}

			@Override
			public void onFault() {
				// Closing the dialog here as well as in onSuccess means a failed request never
				// leaves it on screen.
				loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
				MyUtils.showToast(ctx, "获取列表失败，请检查网络");
			}
		}, token, uid, pageSize, pageIndex);
	}

	protected void initList() {
		// The adapter is built once; on later loads it gets the grown list through setData and
		// redraws with notifyDataSetChanged.
		if (adapter == null) {
			adapter = new INOUTDetailsAdapter(ctx, beans);
			lv_revenuelist.setAdapter(adapter);
		} else {
			adapter.setData(beans);
			adapter.notifyDataSetChanged();
		}
	}

	class INOUTDetailsAdapter extends MyBaseAdapter<DetailsBean> {

		public INOUTDetailsAdapter(Context ctx, List<DetailsBean> datas) {
			super(ctx, datas);
		}

		@Override
		public ViewHolder createViewHolder() {
			return new ViewHolder();
		}

		@Override
		public void initItemView(ViewHolder vh, View convertView) {
			vh.dateTitle = (TextView) convertView.findViewById(R.id.tv_date);
			vh.description = (TextView) convertView.findViewById(R.id.tv_type);
			vh.recomedPrice = (TextView) convertView.findViewById(R.id.tv_price);
		}

		@Override
		public void initItemData(ViewHolder vh, int position) {
			DetailsBean detailsBean = datas.get(position);
			vh.dateTitle.setText(detailsBean.time);
			vh.description.setText(detailsBean.desc);
			// Type "2" amounts use a fixed colour to set spending apart; every other type uses the
			// app's red colour resource.
			if (detailsBean.type.equals("2")) {
				vh.recomedPrice.setTextColor(Color.parseColor("#fdc641"));
			} else {
				vh.recomedPrice.setTextColor(getResources().getColor(R.color.color_appstyle_red));
			}
			vh.recomedPrice.setText(detailsBean.price);
		}

		@Override
		public View getItemView() {
			// Each row is inflated from listitem_revenue, whose tv_date, tv_type and tv_price
			// views are bound in initItemView.
			return View.inflate(ctx, R.layout.listitem_revenue, null);
		}
	}

}
