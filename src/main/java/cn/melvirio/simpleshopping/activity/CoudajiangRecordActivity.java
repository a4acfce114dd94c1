/*
 * Shows the current user's winning records (title 中奖记录) as a paged list. onResume resets the page
 * to 1 and the list to null, then calls getData, which posts the token, a page size of 20, the
 * page index and rID to CHOUDAJIANGRECORD_URL. On success the "data" array is parsed into
 * DetailsBean objects and either starts a new list or is appended to the current one. initListView
 * then creates the adapter and scroll listener once, or hands the grown list to the existing
 * adapter. Reaching the last row while idle requests the next page. Tapping a row opens
 * MyReceiveAddress3Activity3 with that record's address fields.
 */
package cn.melvirio.simpleshopping.activity;

import cn.melvirio.simpleshopping.constant.NetConstant;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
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

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoudajiangRecordActivity extends BaseActivity{
	 /**
	  * Null means the next response starts a fresh list; once set, later pages are appended to it.
	  */
	 List<DetailsBean> beans;
	RevenueAdapter2 adapter;
	private ListView lv_msglist;
	/**
	 * 1-based page number sent as pageIndex; raised by the scroll listener and reset in onResume.
	 */
	private int index = 1;
	@Override
	public void onClick(View v) {
		
	}
	@Override
	public void initView() {
		setContentView(R.layout.activity_bounsexchangerecord);
		setBack(findViewById(R.id.iv_back));
		lv_msglist = (ListView) findViewById(R.id.lv_msglist);
		((TextView)findViewById(R.id.tv_title)).setText("中奖记录");
	}

	public void getData(){
		// The dialog shown here is closed in both the success and the failure callback.
		loadingHandler.sendEmptyMessage(SHOW_DIALOG);
		
		// The token is the MD5 of the uid, and rID is the raw uid.
		NameValuePair token = new BasicNameValuePair("token", MD5.GetMD5Code(BaseApplication.uid));
		NameValuePair pageSize = new BasicNameValuePair("pageSize", "20");
		NameValuePair pageIndex = new BasicNameValuePair("pageIndex", index+"");
		NameValuePair rID = new BasicNameValuePair("rID", BaseApplication.uid);
		HttpUtils.sendPostRequest(ctx, NetConstant.CHOUDAJIANGRECORD_URL, new NetResult() {
			
			@Override
			public void onSuccess(String result) {
				loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
				try {
					JSONObject jobject = new JSONObject(result);
					// Example: after onResume, page 1 creates the list of up to 20 rows. Scrolling
					// to the end requests page 2, whose rows are added after them, so the adapter
					// receives all rows loaded so far.
					if(CoudajiangRecordActivity.this.beans==null)
						CoudajiangRecordActivity.this.beans = parseDetailBean(jobject.getJSONArray("data"));
					else
						CoudajiangRecordActivity.this.beans.addAll(parseDetailBean(jobject.getJSONArray("data")));
								
					// Not reached when parsing throws, so the list on screen stays as it was.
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
		}, token,pageSize,pageIndex,rID);
	}
	@Override
	public void initData() {
		
		
		
	}
	/**
	 * getString throws if any of the nine keys is missing. That abandons the whole page; the
	 * exception is caught in onSuccess, which leaves beans unchanged.
	 */
	private List<DetailsBean> parseDetailBean(JSONArray array) throws JSONException {
		List<DetailsBean> be = new ArrayList<DetailsBean>();
		for (int i = 0;i<array.length();i++) {
			JSONObject obj = array.getJSONObject(i);
			DetailsBean dbean = new DetailsBean();
			dbean.name = obj.getString("title");
			dbean.time = obj.getString("add_time");
			// The "point" value is kept in price and shown by the adapter negated and in red.
			dbean.price = obj.getString("point");
			dbean.id = obj.getString("id");
			dbean.accept_name = obj.getString("accept_name");
			dbean.accept_tel = obj.getString("accept_tel");
			dbean.accept_area = obj.getString("accept_area");
			dbean.accept_address = obj.getString("accept_address");
			dbean.accept_postcode = obj.getString("accept_postcode");
			be.add(dbean);
		}
		return be;
	}
	
	/**
	 * Binds each record to listitem_revenue2: tv_date shows the time, tv_goodsName the title,
	 * tv_price the points spent, tv_type a fixed label, and tv_ishasreceive is an indicator.
	 */
	class RevenueAdapter2 extends MyBaseAdapter<DetailsBean> {

		public RevenueAdapter2(Context ctx, List<DetailsBean> datas) {
		super(ctx, datas);
	}
		@Override
	public MyBaseAdapter<DetailsBean>.ViewHolder createViewHolder() {
		return new ViewHolder();
	}
		@Override
	public void initItemView(MyBaseAdapter<DetailsBean>.ViewHolder vh, View convertView) {
		vh.dateTitle = (TextView) convertView.findViewById(R.id.tv_date);
		vh.description = (TextView) convertView.findViewById(R.id.tv_type);
		vh.recomedPrice = (TextView) convertView.findViewById(R.id.tv_price);
		vh.delete = (TextView) convertView.findViewById(R.id.tv_ishasreceive);
		vh.oldPrice = (TextView) convertView.findViewById(R.id.tv_goodsName);
	}
		@Override
	public void initItemData(MyBaseAdapter<DetailsBean>.ViewHolder vh, int position) {
		final DetailsBean detailsBean = datas.get(position);
		vh.dateTitle.setText(detailsBean.time);
		vh.description.setText("抽奖");
		vh.recomedPrice.setText("-"+detailsBean.price);
		vh.recomedPrice.setTextColor(getResources().getColor(R.color.color_appstyle_red));
		vh.oldPrice.setText(detailsBean.name);
		
		// The tv_ishasreceive view is hidden once accept_name is non-empty, meaning a recipient is
		// recorded, and is shown otherwise. Both branches set visibility explicitly.
		if(!TextUtils.isEmpty(detailsBean.accept_name)) vh.delete.setVisibility(View.INVISIBLE);
		else vh.delete.setVisibility(View.VISIBLE);
		// The record id and its current address fields go to the next screen as extras under the
		// same names as the JSON keys.
		vh.convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CoudajiangRecordActivity.this,MyReceiveAddress3Activity3.class);
				intent.putExtra("accept_name", detailsBean.accept_name);
				intent.putExtra("accept_tel", detailsBean.accept_tel);
				intent.putExtra("accept_address", detailsBean.accept_address);
				intent.putExtra("accept_postcode", detailsBean.accept_postcode);
				intent.putExtra("id", detailsBean.id);
				intent.putExtra("accept_area", detailsBean.accept_area);
				startNextActivity(intent);
			}
		});
	}
		@Override
	public View getItemView() {
		return View.inflate(ctx, R.layout.listitem_revenue2, null);
	}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * The first call builds the adapter and attaches the scroll listener. Later calls only swap in
	 * the list, so the listener is attached once per adapter.
	 */
	protected void initListView() {
		if(adapter==null){
			adapter = new RevenueAdapter2(ctx, beans);
			lv_msglist.setAdapter(adapter);
			lv_msglist.setOnScrollListener(new AbsListView.OnScrollListener() {
			  	public void onScrollStateChanged(AbsListView view, int scrollState) {
			    	if(scrollState == SCROLL_STATE_IDLE) {
			        	// scrolled to the last item: load the next page
			        	if(view.getAdapter().getCount()-1==view.getLastVisiblePosition()){
			            // Example: with 20 rows, count-1 is 19. When position 19 is the last
			            // visible one, index goes from 1 to 2 and page 2 is fetched.
			            index++;
			            	getData();
								}
								}
								}
			  	public void onScroll(AbsListView view, int firstVisibleItem,
			    		int visibleItemCount, int totalItemCount) {
											
			  	}
			});
			}else{
				adapter.setData(beans);
				adapter.notifyDataSetChanged();
				
			}
		}
			@Override
		protected void onResume() {
			super.onResume();
			// Runs on every return to this screen, for example back from the address screen, so
			// the list reloads from page 1 with current data instead of appending duplicates.
			index=1;
			beans=null;
			getData();
		}
}
