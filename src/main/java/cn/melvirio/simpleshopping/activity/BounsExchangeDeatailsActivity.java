/*
 * Shows the user's points history as a paged list. initData posts the uid, an MD5 token of it,
 * page size 20 and the current page index, then parses the "data" array through MyProtocol into
 * DetailsBean rows. The first response supplies the list itself, and later pages are appended to
 * it. initListView then either builds the adapter and scroll listener once or refreshes the
 * existing adapter. Scrolling to rest on the last row bumps index and calls initData again, so
 * index and beans are the paging state shared by the network callback and the listener.
 */
package cn.melvirio.simpleshopping.activity;

import cn.melvirio.simpleshopping.constant.NetConstant;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.adapter.MyBaseAdapter;
import cn.melvirio.simpleshopping.application.BaseApplication;
import cn.melvirio.simpleshopping.bean.DetailsBean;
import cn.melvirio.simpleshopping.protocol.MyProtocol;
import cn.melvirio.simpleshopping.utils.HttpUtils;
import cn.melvirio.simpleshopping.utils.MD5;
import cn.melvirio.simpleshopping.utils.MyUtils;
import cn.melvirio.simpleshopping.utils.NetResult;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兑奖记录
 */
public class BounsExchangeDeatailsActivity extends BaseActivity {

	private ListView lv_msglist;
	/**
	 * 1-based page number sent as pageIndex. It only ever increases, so each scroll to the end
	 * asks for the next 20 rows.
	 */
	private int index = 1;
	/**
	 * Rows from all loaded pages. It is null until the first successful response, which is how
	 * onSuccess tells a first load from a later page.
	 */
	List<DetailsBean> beans;
	RevenueAdapter adapter;

	@Override
	public void onClick(View v) {

	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_bounsexchangerecord);
		setBack(findViewById(R.id.iv_back));

		lv_msglist = (ListView) findViewById(R.id.lv_msglist);
	}
	
	@Override
	public void initData() {
		// Both callbacks close the dialog as their first step, so a JSON parse failure still
		// leaves it hidden.
		loadingHandler.sendEmptyMessage(SHOW_DIALOG);

		BasicNameValuePair key = new BasicNameValuePair("token", MD5.GetMD5Code(BaseApplication.uid));
		BasicNameValuePair pageSize = new BasicNameValuePair("pageSize", "20");
		BasicNameValuePair pageIndex = new BasicNameValuePair("pageIndex", index + "");
		BasicNameValuePair uID = new BasicNameValuePair("uID", BaseApplication.uid);

		HttpUtils.sendPostRequest(ctx, NetConstant.EXCHANGEDETAILSLIST_URL, new NetResult() {
			@Override
			public void onSuccess(String result) {
				loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
				try {
					JSONObject js = new JSONObject(result);

					// The first page is taken as the list itself and later pages are appended, so
					// earlier rows keep their positions. For example, after two pages of 20, beans
					// holds 40 rows and index is 2.
					if (beans == null) {
						beans = MyProtocol.getInstance().getBounsList(js.getJSONArray("data"));
					} else {
						beans.addAll(MyProtocol.getInstance().getBounsList(js.getJSONArray("data")));
					}

					// Runs after every successful page, including the first, so the adapter is
					// created lazily here rather than in initView.
					initListView();

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFault() {
				loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
				MyUtils.showToast(ctx, "获取列表失败，请检查网络");
			}
		}, key, pageSize, pageIndex, uID);
	}
	
	

	protected void initListView() {
		// Only the first call creates the adapter and attaches the scroll listener. Later calls
		// pass in the grown list and redraw.
		if (adapter == null) {
			adapter = new RevenueAdapter(ctx, beans);
			lv_msglist.setAdapter(adapter);

			lv_msglist.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						// Fires when scrolling stops with the last row visible. With 20 rows
						// loaded, count - 1 is 19, so coming to rest with position 19 on screen
						// requests page index + 1.
						if (view.getAdapter().getCount() - 1 == view.getLastVisiblePosition()) {
							index++;
							initData();
						}
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				}
			});
		} else {
			// Hands the accumulated list to the adapter and asks the ListView to redraw.
			adapter.setData(beans);
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * Binds one DetailsBean per row of listitem_revenue. getItemView inflates the row,
	 * initItemView stores its three TextViews in the holder, and initItemData fills them for a
	 * given position.
	 */
	class RevenueAdapter extends MyBaseAdapter<DetailsBean> {

		public RevenueAdapter(Context ctx, List<DetailsBean> datas) {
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
			// Type codes 1, 2, 3 and 6 are credits, shown with a plus sign in the app's red. Codes
			// 4 and 5 are debits, shown with a minus sign in a yellow colour. Any other code
			// leaves the description and amount views untouched.
			if (detailsBean.type.equals("1")) {
				vh.description.setText("签到");
				vh.recomedPrice.setText("+" + detailsBean.price);
				vh.recomedPrice.setTextColor(getResources().getColor(R.color.color_appstyle_red));
			} else if (detailsBean.type.equals("2")) {

				vh.recomedPrice.setText("+" + detailsBean.price);
				vh.description.setText("发帖");
				vh.recomedPrice.setTextColor(getResources().getColor(R.color.color_appstyle_red));
			} else if (detailsBean.type.equals("3")) {

				vh.recomedPrice.setTextColor(getResources().getColor(R.color.color_appstyle_red));
				vh.recomedPrice.setText("+" + detailsBean.price);
				vh.description.setText("分享");
			} else if (detailsBean.type.equals("4")) {
				vh.recomedPrice.setText("-" + detailsBean.price);
				vh.recomedPrice.setTextColor(Color.parseColor("#fdc641"));
				vh.description.setText("兑换");
			} else if (detailsBean.type.equals("5")) {
				vh.recomedPrice.setTextColor(Color.parseColor("#fdc641"));
				vh.recomedPrice.setText("-" + detailsBean.price);
				vh.description.setText("抽奖");
			} else if (detailsBean.type.equals("6")) {
				vh.recomedPrice.setTextColor(getResources().getColor(R.color.color_appstyle_red));
				vh.recomedPrice.setText("+" + detailsBean.price);
				vh.description.setText("购物消费");
			}
		}

		@Override
		public View getItemView() {
			return View.inflate(ctx, R.layout.listitem_revenue, null);
		}

	}

}
