/*
 * Shows the signed-in user's exchange records as a list that loads more pages as the user scrolls.
 * initData posts the current page index, a page size of 20, the uid and an MD5 token of that uid.
 * On success the parsed items are stored in beans, and initListView either creates the adapter and
 * scroll listener or refreshes the existing adapter. When scrolling stops with the last row
 * visible, the listener increments index and calls initData again, so each further page comes from
 * that loop.
 */
package cn.melvirio.simpleshopping.activity;

import cn.melvirio.simpleshopping.constant.NetConstant;
import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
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

public class ExchangeRecordActivity extends BaseActivity {

	private ListView lv_msglist;
	/**
	 * Page number sent as pageIndex. It starts at 1 and is incremented only by the scroll
	 * listener, just before it requests the next page.
	 */
	int index=1;
	/**
	 * Records from every page loaded so far. It is null until the first successful response, so
	 * the first page creates the list and later pages are appended to it.
	 */
	List<DetailsBean> beans;
	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_exchangerecord);
		setBack(findViewById(R.id.iv_back));
		lv_msglist = (ListView) findViewById(R.id.lv_msglist);
	}

	@Override
	public void initData() {
		// The dialog opened here is closed in both onSuccess and onFault.
		loadingHandler.sendEmptyMessage(SHOW_DIALOG);
		BasicNameValuePair token = new BasicNameValuePair("token", MD5.GetMD5Code(BaseApplication.uid));
		BasicNameValuePair pageSize = new BasicNameValuePair("pageSize", "20");
		BasicNameValuePair pageIndex = new BasicNameValuePair("pageIndex",index+"");
		BasicNameValuePair uID = new BasicNameValuePair("uID", BaseApplication.uid);
		HttpUtils.sendPostRequest(ctx, NetConstant.EXCHANGEDETAILSLIST2_URL, new NetResult() {
			
			@Override
			public void onSuccess(String result) {
				// The dialog is closed before parsing, so a response without a "data" array still
				// dismisses it before the JSONException is printed.
				loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
				try {
					JSONObject object = new JSONObject(result);
					if(beans == null){
						beans =  MyProtocol.getInstance().getBounsList2(object.getJSONArray("data"));
					}else{
						beans.addAll(MyProtocol.getInstance().getBounsList2(object.getJSONArray("data")));
					}
					
					// Runs after every successful page, including one whose data array is empty.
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
		}, token,pageSize,pageIndex,uID);
	}
	/**
	 * Null until the first successful load; initListView uses this to decide between wiring up the
	 * list and only refreshing it.
	 */
	ExchangeRecordAdapter adapter;
	protected void initListView() {
		if(adapter == null){
			adapter = new ExchangeRecordAdapter(ctx, beans);
			lv_msglist.setAdapter(adapter);
			// The scroll listener is registered only once, inside the first-load branch, so later
			// pages do not stack extra listeners.
			lv_msglist.setOnScrollListener(new AbsListView.OnScrollListener() {
				
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						//判断是否是最后一个item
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
		}else{
			// The same accumulated beans list is handed back, and notifyDataSetChanged redraws the
			// rows.
			adapter.setData(beans);
			adapter.notifyDataSetChanged();
		}
	}

	class ExchangeRecordAdapter extends cn.melvirio.simpleshopping.adapter.MyBaseAdapter<DetailsBean>{

		public ExchangeRecordAdapter(Context ctx, List<DetailsBean> datas) {
			super(ctx, datas);
		}

		@Override
		public cn.melvirio.simpleshopping.adapter.MyBaseAdapter<DetailsBean>.ViewHolder createViewHolder() {
			return new ViewHolder();
		}

		@Override
		public void initItemView(cn.melvirio.simpleshopping.adapter.MyBaseAdapter<DetailsBean>.ViewHolder vh, View convertView) {
			// The holder field names come from the shared MyBaseAdapter holder. What each field
			// shows is set in initItemData: desc, integ, the id with a label prefix and the time
			// with a label prefix.
			vh.dateTitle = (TextView) convertView.findViewById(R.id.tv_msg_title);
			vh.recomedPrice = (TextView) convertView.findViewById(R.id.tv_needbouns);
			vh.descprition = (TextView) convertView.findViewById(R.id.tv_exchangecode);
			vh.description = (TextView) convertView.findViewById(R.id.tv_exchangetime);
		}

		@Override
		public void initItemData(
				cn.melvirio.simpleshopping.adapter.MyBaseAdapter<DetailsBean>.ViewHolder vh, int position) {
			DetailsBean detailsBean = datas.get(position);
			vh.dateTitle.setText(detailsBean.desc);
			vh.recomedPrice.setText(detailsBean.integ);
			vh.descprition.setText("兑换码："+detailsBean.id);
			vh.description.setText("对换时间："+detailsBean.time);
		}

		@Override
		public View getItemView() {
			return View.inflate(ctx, R.layout.listitem_exchangerecord, null);
		}
		
	}
}
